/*
 * Copies the launching Intent's extras into SearchResultActivity's fields. inType keeps its
 * current value when its extra is absent, while searchContent, uuid and sellerUUID become null
 * when theirs are absent.
 */
package cn.tellazo.templates.ui.mall;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchResultActivity substitute = (SearchResultActivity)target;
    substitute.inType = substitute.getIntent().getIntExtra("inType", substitute.inType);
    substitute.sellerUUID = substitute.getIntent().getStringExtra("seller_uuid");
    substitute.searchContent = substitute.getIntent().getStringExtra("searchContent");
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
