/*
 * Sends push broadcasts to the app the way JPush does and checks what its receiver does. A
 * received notification posts a sticky JPushReceiveMsgEnvent; an opened one starts WebViewActivity
 * on an order page chosen by type, or MainActivity otherwise. The file also checks the URI
 * IMFileProvider builds for a cached file.
 */
package cn.tellazo.templates.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.message.JPushReceiveMsgEnvent;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.common.IMFileProvider;
import cn.tellazo.templates.ui.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MyReceiverTest extends AppTestBase {

    /**
     * Sticky events outlive a test on the default EventBus, so they are dropped after each one.
     * Otherwise a leftover event could satisfy a later check.
     */
    @After
    public void dropStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Broadcasts a push action as the push service does; the screen it opens, if any. */
    private static Intent push(String action, String extra) {
        // The action is the JPush intent prefix plus the given suffix. The notification id is
        // fixed at 7, and EXTRA is added only when not null.
        Intent intent = new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the receiver run on the main looper before the started activity is read.
        // getNextStartedActivity gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aReceivedNotificationLightsTheMessageDotWithOrWithoutExtras() {
        push("NOTIFICATION_RECEIVED", "{}");
        assertNotNull(EventBus.getDefault().getStickyEvent(JPushReceiveMsgEnvent.class));
        // Cleared between the two sends, so the second assertion proves that a notification with
        // no extra posts its own event.
        EventBus.getDefault().removeAllStickyEvents();
        push("NOTIFICATION_RECEIVED", null);
        assertNotNull(EventBus.getDefault().getStickyEvent(JPushReceiveMsgEnvent.class));
    }

    @Test
    public void anOpenedNotificationOpensItsOrderPageByTypeElseTheMainScreen() {
        // Type 1 opens the order detail path for that order_uuid.
        Intent buyer = push("NOTIFICATION_OPENED", "{\"order_uuid\":\"o-1\",\"type\":1}");
        assertEquals(WebViewActivity.class.getName(), buyer.getComponent().getClassName());
        assertEquals("/user/order/detail?uuid=o-1", buyer.getStringExtra("path"));
        // Type 2 given as a string is still recognised. It opens the order-management detail path
        // with a title.
        Intent seller = push("NOTIFICATION_OPENED", "{\"order_uuid\":\"o-2\",\"type\":\"2\"}");
        assertEquals("/user/order-management/detail?uuid=o-2", seller.getStringExtra("path"));
        assertEquals("订单详情", seller.getStringExtra("title"));

        // Each of these falls back to MainActivity: an unknown type 3, a missing order_uuid, text
        // that is not JSON, and no extra at all. The raw extra, null included, is passed on
        // unchanged.
        for (String extra : new String[]{"{\"order_uuid\":\"o-3\",\"type\":3}", "{\"type\":1}", "not json", null}) {
            Intent main = push("NOTIFICATION_OPENED", extra);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(extra, main.getStringExtra("cn.jpush.android.EXTRA"));
        }
    }

    @Test
    public void theImFileProviderSharesTheAppsFilesUnderItsAuthority() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        file.createNewFile();
        Uri uri = FileProvider.getUriForFile(
                RuntimeEnvironment.getApplication(), IMFileProvider.authority, file);
        assertEquals("content://com.sy.shouyi.FileProvider/cache/photo.jpg", uri.toString());
    }
}
