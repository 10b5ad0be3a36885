/*
 * Checks the account screen with a logged-in user. Once the bindings load, the Weibo row is hidden
 * while QQ and WeChat stay shown. The test then unbinds QQ with an SMS code on ModifyPhoneActivity
 * and expects the QQ row to be gone after a pause and resume.
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.user.UserTestBase;
import cn.tellazo.templates.ui.user.bind.ModifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountActivityTest extends UserTestBase {

    /**
     * Only View.VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(AccountActivity account, int id) {
        return account.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheBoundAccountsAndUnbindsOneWithAnSmsCode() {
        logIn();
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        // the rows show until the answer hides the unbound ones
        assertTrue(Host.waitFor(() -> !shown(account, R.id.ll_weibo), 5000));
        assertTrue(shown(account, R.id.ll_qq));
        assertTrue(shown(account, R.id.ll_wechat));
        assertEquals("手机号13800000001", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());

        click(account, R.id.iv_qq_state);
        confirm();
        ModifyPhoneActivity unbind = follow(account, ModifyPhoneActivity.class);
        // The code that sendCode returns for this phone number and the "unbinding" purpose is
        // typed into et_code before Next is tapped.
        type(unbind, R.id.et_code, sendCode(unbind, "13800000001", "unbinding"));
        click(unbind, R.id.bt_next);
        assertTrue(toastSays("解除绑定成功"));
        assertTrue(unbind.isFinishing());

        // The test expects resuming the same controller to bring in fresh bindings, with the QQ
        // row hidden within 5 s.
        controller.pause().resume();
        assertTrue(Host.waitFor(() -> !shown(account, R.id.ll_qq), 5000));
        assertTrue(shown(account, R.id.ll_wechat));
    }
}
