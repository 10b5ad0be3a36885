/*
 * Screen that completes a mobile sign-up: the user enters a password twice and may add an invite
 * code. Route values arrive as Intent extras through the autowired injector. The register button
 * validates the inputs and, if an invite code was typed, starts registration only from the invite
 * check's success callback. A successful registration marks the app logged in, stores the returned
 * user, posts a profile-update event, opens the main screen, connects IM and closes this screen.
 */
package cn.tellazo.templates.ui.user.bind;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.im.IMUtils;
import cn.tellazo.event.UpdatePersonalInfoEvent;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *设置密码并注册
 */
@Route(path = "/login/oauth_set_password")
public class SetPasswordActivity extends BaseActivity {
    /**
     * Filled from Intent extras with the same key names. Each one is null if the previous screen
     * did not supply it.
     */
    @Autowired(name = "mobile")
    String mobile;
    @Autowired(name = "oauth_uuid")
    String oauthUuid;
    @Autowired(name = "sms_type")
    String smsType;
    @Autowired(name = "code")
    String code;

    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.et_password_tow)
    EditText etPasswordTow;
    @BindView(R.id.et_password)
    EditText etPassword;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initComponents() {
    }


    @OnClick({R.id.bt_register, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_register:
                // Both passwords are trimmed, so leading or trailing spaces never become part of
                // the password sent to the server.
                String password = etPassword.getText().toString().trim();
                String passwordTow = etPasswordTow.getText().toString().trim();
                String inviteCode = etInviteCode.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(passwordTow)) {
                    ToastUtils.showShort("密码不能为空");
                    return;
                }
                // The checks run in order (first empty, second empty, mismatch), so only the first
                // failing rule is shown. For example, "abc" and "abd" pass both emptiness checks
                // and stop here.
                if (!password.equals(passwordTow)) {
                    ToastUtils.showShort("两次密码不一致");
                    return;
                }
                // With a code, registerUser is reached only through checkInviteCode's onResult.
                // Without one, it is called directly with an empty string, which registerUser then
                // leaves out.
                if (!TextUtils.isEmpty(inviteCode)) {
                    //校验是否是正确的邀请码
                    checkInviteCode(password, inviteCode);
                } else {
                    //直接注册用户
                    registerUser(password, inviteCode);
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void checkInviteCode(String password, String inviteCode) {
        UserServiceFactory.checkInviteCode(inviteCode)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String response) {
                        registerUser(password, inviteCode);
                    }
                });

    }

    /**
     * Builds the registration body. mobile, password and code are always put, even when null.
     * invite_code, sms_type and oauth_uuid are added only when non-empty, so an empty invite code
     * never reaches the server.
     */
    private void registerUser(String password, String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invite_code", inviteCode);
        }
        if (!TextUtils.isEmpty(smsType)){
            params.put("sms_type", smsType);
        }
        if (!TextUtils.isEmpty(oauthUuid)){
            params.put("oauth_uuid",oauthUuid);
        }
        params.put("code", code);
        UserServiceFactory.userRegister(params)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String response) {
                        ToastUtils.showShort("注册成功");
                        // Parses the JSON response into a UserResponseBody, which is then stored
                        // as the current user.
                        UserResponseBody userResponseBody = GsonUtils.changeGsonToBean(response, UserResponseBody.class);
                        //设置登录标志
                        TellazoApplication.setLogin(true);
                        DKUserManager.saveUserInfo(userResponseBody);

                        EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                        // The main screen is launched before finish, so closing this screen does
                        // not leave the user without a destination.
                        ARouter.getInstance().build("/main/main").navigation();
                        //连接 IM
                        IMUtils.connect();
                        finish();
                    }
                });
    }

    //点击空白处隐藏自带的键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard only when some view has focus, always using the password field as the
        // anchor whichever field is focused.
        if (getCurrentFocus() != null) {
            KeyBoardUtil.closeKeyBord(etPassword);
        }
        return super.onTouchEvent(event);
    }
}
