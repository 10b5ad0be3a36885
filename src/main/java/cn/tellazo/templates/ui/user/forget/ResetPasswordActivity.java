/*
 * Takes the mobile and code passed in as route extras and a new password typed twice. When both
 * entries are non-empty and equal, it sends mobile, code and password to
 * UserServiceFactory.getBack. On a result it returns to the login screen and closes itself.
 */
package cn.tellazo.templates.ui.user.forget;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码: the new password twice for the number and code checked on the forget page, then back
 * to login.
 */
@Route(path = "/login/rest_user_password")
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Filled from the route extras "mobile" and "code" and sent unchanged with the password;
     * nothing here checks them.
     */
    @Autowired(name = "mobile")
    String mobile;
    @Autowired(name = "code")
    String code;

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_tow)
    EditText etPasswordTow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("重置密码");
    }

    @OnClick(R.id.bt_sure)
    public void onViewClicked() {
        String password = etPassword.getText().toString().trim();
        String passwordTow = etPasswordTow.getText().toString().trim();
        // Both entries are trimmed first, so an entry of only spaces counts as empty.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordTow)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // Compares the trimmed strings case-sensitively; " abc" and "abc " match, and "abc" is
        // sent.
        if (!password.equals(passwordTow)) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        UserServiceFactory.getBack(params).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String response) {
                ToastUtils.showShort("密码重置成功");
                // back to the login page under the forget pages
                ARouter.getInstance().build("/login/login")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation();
                // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the stack and removes
                // those above it; finish also closes this one.
                finish();
            }
        });
    }
}
