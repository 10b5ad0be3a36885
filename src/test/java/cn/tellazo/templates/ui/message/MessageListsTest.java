package cn.tellazo.templates.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.BuildConfig;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the screens reached from the message tab: system messages, the web page they open, and
 * interaction messages. openFromMessageTab taps a link on the tab, asserts which activity the tap
 * started and builds that activity from the started intent. row scrolls a list to a position and
 * runs pending main-looper work before reading the row's view.
 */
public class MessageListsTest extends AppTestBase {

    /** Taps a link of the message tab and opens the screen its route starts. */
    private static <T extends android.app.Activity> T openFromMessageTab(int link, Class<T> type) {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MESSAGE));
        // The click's route runs on the main looper, so the looper is idled before reading the
        // started intent.
        page(main, MainActivity.MESSAGE).getView().findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Host.nextStarted(main);
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void systemMessagesShowNoticesAsTextAndOrdersWithTheirProducts() {
        logIn();
        SystemMessageActivity messages = openFromMessageTab(R.id.ll_system_message, SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 5, 5000));

        assertEquals("欢迎来到守艺，手作人的家。", text(row(list, 0), R.id.tv_content));
        View order = row(list, 1);
        assertEquals("订单已发货", text(order, R.id.tv_state));
        RecyclerView products = order.findViewById(R.id.rv_product);
        // The nested product list fills after its parent row, so the test gives it up to 2000 ms;
        // the wait's result is not asserted.
        Host.waitFor(() -> products.getChildCount() == 1, 2000);
        assertEquals("订单号：202612010001", text(products.getChildAt(0), R.id.tv_mall_sale));

        row(list, 0).performClick();
        // A plain notice opens nothing when tapped, unlike the order and after-sales rows below.
        assertNull(Host.nextStarted(messages));
        String[][] pages = {
                {"/user/order/detail?uuid=o-5001", "订单详情"},
                {"/user/order/service-detail?refund_uuid=rf-7001", "售后详情"},
                {"/user/order-management/service-detail?refund_uuid=rf-7002", "售后详情"},
                {"/user/order-management/detail?uuid=o-5002", "订单详情"}};
        // Rows 1 to 4 match the table entries 0 to 3; each opens the web screen with that entry's
        // path and title.
        for (int position = 1; position <= 4; position++) {
            row(list, position).performClick();
            Intent page = Host.nextStarted(messages);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[position - 1][0], page.getStringExtra("path"));
            assertEquals(pages[position - 1][1], page.getStringExtra("title"));
        }
    }

    @Test
    public void aWebPageLoadsItsPathUnderTheWebAddressAndGetsTheToken() {
        logIn();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("path", "/user/order/detail?uuid=o-5001").putExtra("title", "订单详情")).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The path is appended to the configured web address, for example WEB_URL followed by
        // /user/order/detail?uuid=o-5001.
        assertEquals(BuildConfig.WEB_URL + "/user/order/detail?uuid=o-5001", shadowOf(view).getLastLoadedUrl());
        assertTrue(Host.texts(web.getWindow().getDecorView()).contains("订单详情"));
        // The shadow web view does not finish pages by itself, so onPageFinished is called
        // directly to trigger the token script.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // The injected script has to pass the logged-in user's token under the X-Access-Token key.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("'X-Access-Token','token-demo-1'"));
    }

    @Test
    public void interactionMessagesOfferFollowBackOnlyToNewFollowersAndFollowBackIsKept() {
        logIn();
        DynamicMessageActivity messages = openFromMessageTab(R.id.ll_dynamic_message, DynamicMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("2026-12-01", text(row(list, 0), R.id.tv_time));
        // Only row 0 shows a follow-back button; the other two rows hide it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_attention).getVisibility());

        row(list, 0).findViewById(R.id.tv_attention).performClick();
        assertTrue(Host.waitFor(() -> row(list, 0).findViewById(R.id.tv_attention).getVisibility() == View.GONE, 5000));
        // Reloading the list from the server shows that the follow-back was stored there, because
        // row 0 still hides its button.
        messages.onRefresh(null);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_attention).getVisibility());
    }
}
