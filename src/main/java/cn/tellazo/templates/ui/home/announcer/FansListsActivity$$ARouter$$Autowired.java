/*
 * Copies the "uuid", "type" and "title" extras from a FansListsActivity's launching Intent into
 * its public fields. A missing "uuid" or "title" leaves null, while a missing "type" keeps the
 * field's current value as the default.
 */
package cn.tellazo.templates.ui.home.announcer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FansListsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FansListsActivity substitute = (FansListsActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
