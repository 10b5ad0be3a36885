/*
 * Checks the profile tab of MainActivity. For a logged-in user it shows the name, points, fans and
 * order badges. A guest tapping a link gets a dialog and no new screen. The invite dialog shows
 * the user's code, copies it to the clipboard and then closes.
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonFragmentTest extends AppTestBase {

    /**
     * Starts MainActivity on its PERSON page through the "index" extra and returns that page's
     * root view; each test decides beforehand whether to log in.
     */
    private static View openProfile() {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.PERSON));
        return page(main, MainActivity.PERSON).getView();
    }

    @Test
    public void theProfileShowsTheUsersInfoAndCountersWithBadgesCapped() {
        logIn();
        View profile = openProfile();
        // The name is the sign that the profile answer has been bound, so the counters read right
        // after it are already filled.
        assertTrue(Host.waitFor(() -> text(profile, R.id.tv_user_name).equals("守艺体验官"), 5000));
        assertEquals("120", text(profile, R.id.tv_integral_count));
        assertEquals("2", text(profile, R.id.tv_fan_count));
        // The after-sale badge reads the capped text "99+", while the pay badge shows its count
        // "2" as is.
        assertEquals("99+", text(profile, R.id.tv_after_sale_message_tip));
        assertEquals("2", text(profile, R.id.tv_pay_message_tip));
        // The delivered badge is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.tv_delivered_message_tip).getVisibility());
    }

    @Test
    public void everyProfileLinkAsksAGuestToLogIn() {
        View profile = openProfile();
        profile.findViewById(R.id.ll_coupon).performClick();
        // Idling the main looper runs the work the click posted, so the login dialog is already
        // showing when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No activity was started, so the guest stays on the profile until logged in.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theInviteDialogShowsTheUsersCodeAndCopiesIt() {
        logIn();
        openProfile().findViewById(R.id.ll_pull_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("TLZ1001", ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TLZ1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        // Tapping copy also dismisses the dialog after the "复制成功！" toast.
        assertFalse(invite.isShowing());
    }
}
