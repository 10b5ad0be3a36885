/*
 * Checks the settings screen with a logged-in user. After confirmation, logging out clears the
 * saved user, the login flag and the QQ session held by TellazoApplication.getTencent(), and only
 * LoginActivity is left. Clearing the cache deletes a file put in the cache directory, and the
 * account row opens AccountActivity.
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.user.UserTestBase;
import cn.tellazo.templates.ui.user.login.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingActivityTest extends UserTestBase {

    @Test
    public void logOutClearsTheUserAndLeavesOnlyTheLoginPage() {
        logIn();
        // An openid and token are set so there is a valid QQ session that logout must end, as
        // isSessionValid checks below.
        TellazoApplication.getTencent().setOpenId("qq-openid-1001");
        TellazoApplication.getTencent().setAccessToken("qq-token", "7776000");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.PERSON));
        page(main, MainActivity.PERSON).getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        // The test waits for the user's name so the user info has loaded before exit is tapped.
        assertTrue(Host.waitFor(() -> ((TextView) settings.findViewById(R.id.tv_name)).getText().toString()
                .equals("守艺体验官"), 5000));
        click(settings, R.id.tv_btn_exit);
        confirm();
        assertFalse(TellazoApplication.isLogin());
        assertNull(DKUserManager.getUserInfo());
        assertFalse(TellazoApplication.getTencent().isSessionValid());
        follow(settings, LoginActivity.class);
        // MainActivity must be finishing too, not only the settings screen, so that only the login
        // page is left.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesItAndAccountSecurityIsOneTapAway() throws Exception {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The file is created straight in getCacheDir; after clean cache is confirmed, it must no
        // longer exist.
        File cached = new File(settings.getCacheDir(), "picture.tmp");
        assertTrue(cached.createNewFile());
        click(settings, R.id.ll_clean_cache);
        confirm();
        assertFalse(cached.exists());
        click(settings, R.id.ll_account_number);
        follow(settings, AccountActivity.class);
    }
}
