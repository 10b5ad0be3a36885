/*
 * Tests sign-up: from login to the register page, an SMS code, then the shared password page and
 * on to the main screen. Other tests check that an empty phone, a registered number or a wrong
 * code stop the register page, and that the password page checks both fields and an invite code.
 */
package cn.tellazo.templates.ui.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.user.UserTestBase;
import cn.tellazo.templates.ui.user.bind.SetPasswordActivity;
import cn.tellazo.templates.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends UserTestBase {

    @Test
    public void registersWithAnSmsCodeAndAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // sendCode returns the register code texted for this new number, and that code is typed
        // into the code field.
        type(register, R.id.et_code, sendCode(register, "13900000009", "register"));
        click(register, R.id.bt_next);
        SetPasswordActivity setPassword = follow(register, SetPasswordActivity.class);
        // The trailing space on the first password does not block sign-up, so the two fields match
        // once surrounding spaces are dropped.
        type(setPassword, R.id.et_password, "abc123 ");
        type(setPassword, R.id.et_password_tow, "abc123");
        click(setPassword, R.id.bt_register);
        follow(setPassword, MainActivity.class);
        assertTrue(toastSays("注册成功"));
        assertTrue(TellazoApplication.isLogin());
        assertEquals("13900000009", DKUserManager.getUserInfo().getMobile());
    }

    @Test
    public void aKnownNumberOrAWrongCodeGoesNoFurther() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.btn_code);
        assertTrue(toastSays("手机号码不能为空"));
        type(register, R.id.et_phone_num, "13800000001");
        click(register, R.id.btn_code);
        // 13800000001 is the number the login tests sign in with, so asking for a code for it is
        // refused.
        assertTrue(toastSays("该手机号已注册"));
        // Requests a code for a new number so that the next checks reach the code field.
        sendCode(register, "13900000010", "register");
        click(register, R.id.bt_next);
        assertTrue(toastSays("请输入验证码"));
        type(register, R.id.et_code, "x");
        click(register, R.id.bt_next);
        assertTrue(toastSays("验证码错误"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void setPasswordChecksBothFieldsAndAWrongInviteCodeStopsRegistration() {
        // Opens the password page as the register page would, with mobile, code and sms_type
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("mobile", "13900000011").putExtra("code", "123456").putExtra("sms_type", "register");
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        type(setPassword, R.id.et_password, "   ");
        click(setPassword, R.id.bt_register);
        assertTrue(toastSays("密码不能为空"));
        type(setPassword, R.id.et_password, "abc123");
        click(setPassword, R.id.bt_register);
        // The second field is still empty, so the same empty-password toast appears.
        assertTrue(toastSays("密码不能为空"));
        type(setPassword, R.id.et_password_tow, "abc124");
        click(setPassword, R.id.bt_register);
        assertTrue(toastSays("两次密码不一致"));
        type(setPassword, R.id.et_password_tow, "abc123");
        type(setPassword, R.id.et_invite_code, "NOPE");
        click(setPassword, R.id.bt_register);
        // A wrong invite code stops registration before any login.
        assertTrue(toastSays("邀请码不存在"));
        assertFalse(TellazoApplication.isLogin());
    }
}
