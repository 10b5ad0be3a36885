package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tapping through the cart, order, coupon and address screens. */
public abstract class OrderTestBase extends AppTestBase {

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view of a list row, once the list holds count rows. */
    protected static View row(RecyclerView list, int count, int position) {
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == count, 5000));
        Host.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the next screen the app starts, checks it is the expected one, and opens it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted(from)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Hands the result a screen finished with back to the screen that asked for it. */
    protected static void returnResult(Activity asked, Activity answered) {
        Intent request = shadowOf(asked).peekNextStartedActivityForResult().intent;
        shadowOf(asked).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean toastSays(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Waits for a dialog with this message and taps its "确定". */
    protected static void confirm(String message) {
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
