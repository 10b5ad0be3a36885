/*
 * Two-step sign-up: the user asks for an SMS code, then the typed code is checked with
 * UserServiceFactory.checkCode before moving to the password page. getPageTitle, getSmsType and
 * setPasswordPostcard are the hooks a subclass overrides to reuse the flow. The same SMS type is
 * used for the code request, the check and the postcard. smsCode lives from initComponents to
 * onDestroy.
 */
package cn.tellazo.templates.ui.user.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.common.sms.SmsCodeImpl;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册: phone and SMS code, checked, then the password page (/login/oauth_set_password) with
 * mobile, code and sms_type.
 */
@Route(path = "/login/register")
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    private SmsCodeImpl smsCode;

    @Override
    protected int getLayoutId() {
        // This layout is also used by the unbinding screen.
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initComponents() {
        // Called through the overridable hook, so a subclass's title shows instead of "注册".
        addSindleTitleBar(getPageTitle());
        smsCode = new SmsCodeImpl(this);
    }

    protected String getPageTitle() {
        return "注册";
    }

    /**
     * Read for the code request, the check and the postcard, so one override changes all three
     * together.
     */
    protected String getSmsType() {
        return "register";
    }

    /**
     * The password page's postcard; a sign-up after a third-party sign-in adds its oauth_uuid.
     */
    protected Postcard setPasswordPostcard(String phone, String code) {
        // Returns the postcard without navigating, so a subclass can add extras before checkCode
        // navigates.
        return ARouter.getInstance().build("/login/oauth_set_password")
                .withString("mobile", phone)
                .withString("code", code)
                .withString("sms_type", getSmsType());
    }

    @OnClick({R.id.btn_code, R.id.bt_next})
    public void onViewClicked(View view) {
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_code:
                smsCode.getCode(phone, btnCode, getSmsType());
                break;
            case R.id.bt_next:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                checkCode(phone, code);
                break;
            default:
                break;
        }
    }

    private void checkCode(String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("sms_type", getSmsType());
        UserServiceFactory.checkCode(params).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String response) {
                try {
                    // Only the presence of the "scalar" key is tested, not its value; an answer
                    // without it, or one that is not a JSON object, leaves the user here with
                    // nothing shown, and a parse failure is only printed.
                    if (new JSONObject(response).has("scalar")) {
                        // phone and code are the values taken at the click, not reread from the
                        // fields.
                        setPasswordPostcard(phone, code).navigation();
                        // Closed after navigating, so going back from the password page skips this
                        // screen.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initComponents having created smsCode.
        smsCode.onDestroy();
    }
}
