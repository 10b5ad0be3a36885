/*
 * Copies the launch Intent's extras into the @Autowired fields of a SureOrderActivity, which
 * inject receives as target and casts, each extra key matching that field's @Autowired name.
 */
package cn.tellazo.templates.ui.mall;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SureOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SureOrderActivity substitute = (SureOrderActivity)target;
    substitute.productUUID = substitute.getIntent().getStringExtra("product_uuid");
    substitute.standardUUID = substitute.getIntent().getStringExtra("standard_uuid");
    // getIntExtra falls back to the field's current value, so count keeps its initializer when the
    // extra is absent, while the string fields become null.
    substitute.count = substitute.getIntent().getIntExtra("count", substitute.count);
    substitute.user_coupon_uuid = substitute.getIntent().getStringExtra("user_coupon_uuid");
    substitute.partner_uuid = substitute.getIntent().getStringExtra("partner_uuid");
  }
}
