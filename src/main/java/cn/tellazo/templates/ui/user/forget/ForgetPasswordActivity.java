/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, and then
 * submits that code. Sending is delegated to an SmsCodeImpl created in initComponents and released
 * in onDestroy. Verification posts the phone, the code and the "getback" SMS type. When the
 * response contains a scalar field, it opens the reset-password screen, passing the phone and code
 * along.
 */
package cn.tellazo.templates.ui.user.forget;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.common.sms.SmsCodeImpl;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

import org.json.JSONObject;

@Route(path = "/login/forget_user_password")
public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_passwd)
    EditText etPasswd;

    @BindView(R.id.btn_code)
    Button btnCode;
    /**
     * Set in initComponents. onDestroy calls it directly, so initComponents must have run before
     * the activity is destroyed.
     */
    private SmsCodeImpl smsCode = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("忘记密码");
        smsCode = new SmsCodeImpl(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_code, R.id.bt_next})
    public void onViewClicked(View view) {
        // The phone is read once before the switch, so both buttons validate the same trimmed
        // value.
        String phone = etPhoneNum.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("手机号码不能为空");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.bt_next:
                // The verification code comes from the etPasswd field. It is checked after the
                // phone, so an empty phone is reported first.
                String code = etPasswd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;

                }
                verificationCode(phone, code);
                break;
            default:
                break;
        }
    }

    private void verificationCode(String phone, String code) {
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("mobile", phone);
        params.put("code", code);
        // This is the same "getback" type that sendCode passes to smsCode.getCode.
        params.put("sms_type", "getback");
        UserServiceFactory.checkCode(params)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String response) {
                        try {
                            // Only the presence of a scalar key is tested, not its value. A
                            // response without it stays on this screen silently, and an invalid
                            // JSON string stays here with just a printed stack trace.
                            JSONObject json = new JSONObject(response);
                            // 验证码正确时进入重置密码页面
                            if (json.has("scalar")) {
                                ARouter.getInstance().build("/login/rest_user_password")
                                        .withString("mobile", phone)
                                        .withString("code",code)
                                        .navigation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void sendCode(String phone) {
        // Code requests are skipped while smsCode has not yet been created.
        if (smsCode != null) {
            smsCode.getCode(phone, btnCode, "getback");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsCode.onDestroy();
    }

    //点击空白处隐藏自带的键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getCurrentFocus()!=null){
            KeyBoardUtil.closeKeyBord(etPhoneNum);
        }
        return super.onTouchEvent(event);
    }

}
