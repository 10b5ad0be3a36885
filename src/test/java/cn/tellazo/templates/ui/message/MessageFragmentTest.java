package cn.tellazo.templates.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.message.JPushReceiveMsgEnvent;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the two unread markers on the message tab. A sticky push event is posted before the main
 * screen opens, so the message fragment receives it when it subscribes. Tapping system messages
 * has to clear the push marker. The finally block removes the sticky event so later tests don't
 * start with it.
 */
public class MessageFragmentTest extends AppTestBase {

    @Test
    public void theMessageCentreShowsTheUnreadDotAndThePushDot() {
        logIn();
        EventBus.getDefault().postSticky(new JPushReceiveMsgEnvent());
        try {
            MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("index", MainActivity.MESSAGE));
            View messages = page(main, MainActivity.MESSAGE).getView();
            // The unread tip depends on data that arrives asynchronously, so the test waits up to
            // 5000 ms for it.
            assertTrue(Host.waitFor(() -> messages.findViewById(R.id.tv_message_tip).getVisibility() == View.VISIBLE, 5000));
            assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_system_message_tip).getVisibility());

            messages.findViewById(R.id.ll_system_message).performClick();
            // Runs the main looper's queued work so that the click's effect is visible before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, messages.findViewById(R.id.tv_system_message_tip).getVisibility());
        } finally {
            EventBus.getDefault().removeAllStickyEvents();
        }
    }
}
