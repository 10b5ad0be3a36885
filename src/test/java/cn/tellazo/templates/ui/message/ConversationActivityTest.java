/*
 * Exercises the seller chat opened from a product page. chatFromProduct taps the service button
 * until the page starts an activity, then builds the chat from that intent. The tests check the
 * product card and messages shown in the chat, the card's links to the product and the store, and
 * how empty-image cards are hidden. They also check the local user rows that the IM user-info
 * lookup reads. views walks the whole view tree to find the chat's input, send button and card
 * texts.
 */
package cn.tellazo.templates.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.message.CustomizeMessage;
import cn.tellazo.basiclib.message.CustomizeMessageItemProvider;
import cn.tellazo.entity.RongUserInfoEntity;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.mall.SearchResultActivity;
import cn.tellazo.templates.ui.mall.ShopDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConversationActivityTest extends AppTestBase {

    /**
     * Collects every view of the given type in depth-first pre-order, with root first, into found
     * and returns that same list. The first match is therefore the one highest and earliest in the
     * tree.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static ConversationActivity chatFromProduct(String product) {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopDetailActivity.class).putExtra("uuid", product)).setup().get();
        // A one-element array lets the lambda store the started intent for use after the wait.
        Intent[] chat = new Intent[1];
        // The tap is retried on every poll, up to 5000 ms, until the product page actually starts
        // something; one tap made before the page is ready may start nothing.
        assertTrue(Host.waitFor(() -> {
            click(detail.findViewById(R.id.ll_service));
            return (chat[0] = Host.nextStarted(detail)) != null;
        }, 5000));
        assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        return Robolectric.buildActivity(ConversationActivity.class, chat[0]).setup().get();
    }

    @Test
    public void theSellerChatFromAProductShowsItsCardAndWhatIsSent() {
        logIn();
        ConversationActivity chat = chatFromProduct("pr-3001");
        View screen = chat.getWindow().getDecorView();
        assertEquals("陶艺王师傅", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("手拉坯青瓷茶碗", ((TextView) chat.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("库存25件", ((TextView) chat.findViewById(R.id.tv_count)).getText().toString());

        // The first EditText and the first Button in tree order are taken as the chat's input box
        // and send button.
        views(screen, EditText.class, new ArrayList<>()).get(0).setText("还有货吗？");
        click(views(screen, Button.class, new ArrayList<>()).get(0));
        assertTrue(Host.texts(screen).contains("还有货吗？"));

        click(chat.findViewById(R.id.tv_click));
        Intent product = Host.nextStarted(chat);
        assertEquals(ShopDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("pr-3001", product.getStringExtra("uuid"));
        click(chat.findViewById(R.id.iv_store));
        Intent store = Host.nextStarted(chat);
        assertEquals(SearchResultActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("u-2001", store.getStringExtra("seller_uuid"));
    }

    @Test
    public void aChatStartedOnAProductNamesItsSellerAfterTheNextStart() {
        logIn();
        chatFromProduct("pr-3005");
        // a start caches the chat users that the IM user-info provider reads
        openMain(null);
        // After the start the cache should hold 3 users, and the third row saved is the seller of
        // pr-3005.
        assertTrue(Host.waitFor(() -> LitePal.findAll(RongUserInfoEntity.class).size() == 3, 5000));
        assertEquals("茶人老陈", LitePal.findAll(RongUserInfoEntity.class).get(2).getName());
    }

    @Test
    public void aProductCardWithoutItsImageIsNotDrawn() {
        logIn();
        ConversationActivity chat = chatFromProduct("pr-3001");
        RongIM.getInstance().sendMessage(Message.obtain("rc-2001", Conversation.ConversationType.PRIVATE, new CustomizeMessage(
                "{\"uuid\":\"pr-3002\",\"title\":\"双面绣团扇\",\"price\":\"899.00\",\"image\":\"\",\"count\":\"3\"}"
                        .getBytes(StandardCharsets.UTF_8))), null, null, null);
        List<String> names = new ArrayList<>();
        for (TextView name : views(chat.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (name.getId() == R.id.tv_shop_name) {
                names.add(name.getText().toString());
            }
        }
        // Two shop-name views are expected: the product header on top, and the sent card, whose
        // name stays empty.
        assertEquals(2, names.size());
        assertEquals("手拉坯青瓷茶碗", names.get(0));
        assertEquals("", names.get(1));
        // a row that the list reuses for such a card shows nothing of the card before
        CustomizeMessageItemProvider cards = new CustomizeMessageItemProvider();
        // A single row view is bound twice, first to a card with an image and then to one with no
        // image field, in the way a list reuses rows.
        View row = cards.newView(chat, null);
        cards.bindView(row, 0, new CustomizeMessage("{\"uuid\":\"pr-3001\",\"title\":\"茶碗\",\"price\":\"9.00\",\"image\":\"a.png\"}"
                .getBytes(StandardCharsets.UTF_8)), null);
        cards.bindView(row, 1, new CustomizeMessage("{\"uuid\":\"pr-3002\",\"title\":\"团扇\",\"price\":\"8.00\"}"
                .getBytes(StandardCharsets.UTF_8)), null);
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void theChatUserCacheNamesAUserByItsFirstMatchingRowAndAnUnknownOneByNone() {
        // Two rows are saved for the same account, in this order, so the lookup has to return the
        // first one.
        for (String name : new String[]{"陶艺王师傅", "旧名字"}) {
            RongUserInfoEntity row = new RongUserInfoEntity();
            row.setUserAccount("rc-2001");
            row.setName(name);
            row.setAvatar("avatar/u-2001.png");
            row.save();
        }
        assertEquals("陶艺王师傅", RongIM.getInstance().userInfo("rc-2001").getName());
        assertNull(RongIM.getInstance().userInfo("rc-9999"));
    }
}
