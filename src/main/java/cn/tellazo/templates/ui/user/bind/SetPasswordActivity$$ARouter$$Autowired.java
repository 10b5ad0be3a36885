/*
 * When inject receives a SetPasswordActivity, it copies four string extras from that activity's
 * launch Intent into the fields with matching routing names.
 */
package cn.tellazo.templates.ui.user.bind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SetPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a SetPasswordActivity, or this cast throws ClassCastException. Any extra
    // absent from the Intent leaves its field null.
    SetPasswordActivity substitute = (SetPasswordActivity)target;
    substitute.mobile = substitute.getIntent().getStringExtra("mobile");
    substitute.smsType = substitute.getIntent().getStringExtra("sms_type");
    substitute.oauthUuid = substitute.getIntent().getStringExtra("oauth_uuid");
    substitute.code = substitute.getIntent().getStringExtra("code");
  }
}
