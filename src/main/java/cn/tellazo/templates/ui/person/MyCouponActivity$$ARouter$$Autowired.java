/*
 * Fills a MyCouponActivity's autowired fields from the Intent that launched it. If in_type is
 * absent, the field keeps its current value; if product_uuid or money is absent, the field becomes
 * null. couponList is parsed from a string extra through ARouter's SerializationService.
 */
package cn.tellazo.templates.ui.person;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class MyCouponActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyCouponActivity substitute = (MyCouponActivity)target;
    substitute.inType = substitute.getIntent().getIntExtra("in_type", substitute.inType);
    substitute.productUUID = substitute.getIntent().getStringExtra("product_uuid");
    substitute.money = substitute.getIntent().getStringExtra("money");
    // Without a registered SerializationService the list is not parsed, so couponList keeps
    // whatever value it had and only an error is logged.
    if (null != serializationService) {
      substitute.couponList = serializationService.<java.util.ArrayList<java.lang.String>>parseObject(substitute.getIntent().getStringExtra("couponList"), new TypeWrapper<java.util.ArrayList<java.lang.String>>(){}.getType());
    } else {
    Log.e("ARouter::", "You want automatic inject the field 'couponList' in class 'MyCouponActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
