/*
 * Lets a signed-in user unbind a third-party account, proved by an SMS code sent to the stored
 * phone number. Both buttons share one click handler: the code button asks SmsCodeImpl for an
 * "unbinding" code, and the next button sends oauth_type, mobile, code and sms_type to
 * UserServiceFactory.unBinding. On a result it posts RefreshAccountEvent and closes. smsCode is
 * created in initComponents and released in onDestroy.
 */
package cn.tellazo.templates.ui.user.bind;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.common.sms.SmsCodeImpl;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.event.RefreshAccountEvent;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 解除绑定: unbinds the third-party account "type" (wechat, sina, qq) after an SMS code sent to
 * the user's phone, then tells the account page to refresh.
 */
@Route(path = "/login/modify_phone")
public class ModifyPhoneActivity extends BaseActivity {

    /**
     * Filled from the route extra "type" and sent unchanged as oauth_type; with no extra it stays
     * null and goes out as null.
     */
    @Autowired(name = "type")
    String type;

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    private SmsCodeImpl smsCode;

    @Override
    protected int getLayoutId() {
        // Shares the register layout, so every view id bound here comes from that layout.
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("解除绑定");
        // With no stored user the phone field stays empty, and the empty-phone check then blocks
        // both buttons.
        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();
        if (userInfoBean != null) {
            etPhoneNum.setText(userInfoBean.getMobile());
        }
        smsCode = new SmsCodeImpl(this);
    }

    @OnClick({R.id.btn_code, R.id.bt_next})
    public void onViewClicked(View view) {
        String phone = etPhoneNum.getText().toString().trim();
        // Checked before the switch, so an empty number stops the code request as well as the
        // submit.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_code:
                // The same "unbinding" type goes out as sms_type in unBinding, so both requests
                // name one SMS purpose.
                smsCode.getCode(phone, btnCode, "unbinding");
                break;
            case R.id.bt_next:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                // Locally the code is only required to be non-empty; the request's answer decides
                // the rest.
                unBinding(phone, code);
                break;
            default:
                break;
        }
    }

    private void unBinding(String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("oauth_type", type);
        params.put("mobile", phone);
        params.put("code", code);
        params.put("sms_type", "unbinding");
        // Only onResult is overridden; failures are left to AbstractDialogSubscriber.
        UserServiceFactory.unBinding(params).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String response) {
                ToastUtils.showShort("解除绑定成功");
                // Posted before finish, so the listening account screen is told while this one
                // closes.
                EventBus.getDefault().post(new RefreshAccountEvent());
                finish();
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
