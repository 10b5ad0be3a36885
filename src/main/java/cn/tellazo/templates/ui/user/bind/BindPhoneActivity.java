package cn.tellazo.templates.ui.user.bind;

import cn.tellazo.templates.ui.user.register.RegisterActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 绑定手机号: after a QQ, Weibo or WeChat sign-in the server does not know, the new user's phone
 * and SMS code, then the password page with the pre-authorisation code oauth_uuid.
 */
@Route(path = "/login/bind_phone")
public class BindPhoneActivity extends RegisterActivity {

    @Autowired(name = "oauth_uuid")
    String oauthUuid;

    @Override
    protected String getPageTitle() {
        return "绑定手机号";
    }

    @Override
    protected Postcard setPasswordPostcard(String phone, String code) {
        return super.setPasswordPostcard(phone, code).withString("oauth_uuid", oauthUuid);
    }
}
