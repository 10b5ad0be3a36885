/*
 * Tests the forgotten-password path: from login to the code page, an SMS code and a new password,
 * then back to login and a sign-in with that password. A second test feeds the code page and the
 * reset page bad input and checks that neither moves on.
 */
package cn.tellazo.templates.ui.user.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.user.UserTestBase;
import cn.tellazo.templates.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends UserTestBase {

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        String code = sendCode(forget, "13800000001", "getback");
        // Right after the code is sent, the code button shows a countdown starting at 60s.
        assertEquals("60s", ((Button) forget.findViewById(R.id.btn_code)).getText().toString());
        // On this page the code is typed into et_passwd.
        type(forget, R.id.et_passwd, code);
        click(forget, R.id.bt_next);
        ResetPasswordActivity reset = follow(forget, ResetPasswordActivity.class);
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_password_tow, "newpass1");
        click(reset, R.id.bt_sure);
        // A successful reset returns to a login screen rather than to the main one.
        LoginActivity again = follow(reset, LoginActivity.class);
        assertTrue(toastSays("密码重置成功"));
        type(again, R.id.et_phone_num, "13800000001");
        type(again, R.id.et_passwd, "newpass1");
        click(again, R.id.bt_login);
        follow(again, MainActivity.class);
        assertTrue(TellazoApplication.isLogin());
    }

    @Test
    public void emptyFieldsAWrongCodeAndDifferentPasswordsGoNoFurther() {
        // The page is opened directly with no phone typed, so the first checks meet empty fields.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        click(forget, R.id.btn_code);
        assertTrue(toastSays("手机号码不能为空"));
        // No code was requested, so the button is not locked by a countdown.
        assertTrue(forget.findViewById(R.id.btn_code).isEnabled());
        click(forget, R.id.bt_next);
        assertTrue(toastSays("手机号码不能为空"));
        type(forget, R.id.et_phone_num, "13800000001");
        click(forget, R.id.bt_next);
        assertTrue(toastSays("请输入验证码"));
        type(forget, R.id.et_passwd, "x");
        click(forget, R.id.bt_next);
        assertTrue(toastSays("验证码错误"));
        // None of the failed steps started a screen.
        assertNull(Host.nextStarted(forget));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_password_tow, "newpass2");
        click(reset, R.id.bt_sure);
        assertTrue(toastSays("两次密码不一致"));
        // Different passwords keep the reset page open.
        assertFalse(reset.isFinishing());
    }
}
