package cn.tellazo.templates.ui.user.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.person.AccountActivity;
import cn.tellazo.templates.ui.user.UserTestBase;
import cn.tellazo.templates.ui.user.login.LoginActivity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindPhoneActivityTest extends UserTestBase {

    @Test
    public void aNewWeiboUserBindsAPhoneAndSignsUpWithThatAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The answer is set only around the Weibo tap and cleared in finally, because a static
        // answer would carry into later taps and tests.
        SsoHandler.signInAnswer = new Oauth2AccessToken("wb-uid-77", "wb-token");
        try {
            click(login, R.id.iv_we_bo);
        } finally {
            SsoHandler.signInAnswer = null;
        }
        BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
        // sendCode runs first and returns the register code texted for this number, and that code
        // is then typed into the code field.
        type(bind, R.id.et_code, sendCode(bind, "13900000077", "register"));
        click(bind, R.id.bt_next);
        SetPasswordActivity setPassword = follow(bind, SetPasswordActivity.class);
        // The oauth id must pass unchanged from the bind page to the password page.
        assertEquals(bind.oauthUuid, setPassword.oauthUuid);
        type(setPassword, R.id.et_password, "abc123");
        type(setPassword, R.id.et_password_tow, "abc123");
        click(setPassword, R.id.bt_register);
        follow(setPassword, MainActivity.class);
        assertEquals("13900000077", DKUserManager.getUserInfo().getMobile());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The account page fills its rows by request, so this waits until the QQ row hides.
        assertTrue(Host.waitFor(() -> account.findViewById(R.id.ll_qq).getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_weibo).getVisibility());
    }
}
