/*
 * Checks how TellazoApplication decides whether the user is logged in and how it reacts to an
 * expired token, using AppTestBase's logIn and Robolectric screens and dialogs. isLogin depends on
 * what is stored under "user_token". tokenInvalidOperate either shows a login dialog over a live
 * screen or, when no screen is left, clears the stored user.
 */
package cn.tellazo.basiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.templates.ui.user.login.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TellazoApplicationTest extends AppTestBase {

    @Test
    public void loggedInMeansAStoredNonEmptyAccessToken() {
        assertFalse(TellazoApplication.isLogin());
        // A stored token whose access_token is empty still counts as logged out, so having the key
        // stored is not enough.
        SPUtils.put("user_token", "{\"access_token\":\"\"}");
        assertFalse(TellazoApplication.isLogin());
        logIn();
        assertTrue(TellazoApplication.isLogin());
    }

    @Test
    public void anExpiredTokenAsksToLogInOverTheTopScreenWithoutStackingDialogs() {
        logIn();
        Robolectric.buildActivity(GuideActivity.class).setup();
        // A GuideActivity is running, so the expired-token handling shows a dialog over it instead
        // of logging out.
        TellazoApplication.getContext().tokenInvalidOperate();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A second call must close the first dialog and show a new one rather than stack two, and
        // the user stays logged in while the prompt is up.
        TellazoApplication.getContext().tokenInvalidOperate();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TellazoApplication.isLogin());
    }

    @Test
    public void anExpiredTokenWithNoScreenClearsTheUserAndClosesEverything() {
        logIn();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Finishing the only screen leaves nothing to host a dialog, which sends
        // tokenInvalidOperate down its other branch.
        guide.finish();
        TellazoApplication.getContext().tokenInvalidOperate();
        // Idling the main looper lets any clean-up posted by tokenInvalidOperate run before the
        // assertions read the user state.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(TellazoApplication.isLogin());
        assertNull(DKUserManager.getUserInfo());
    }
}
