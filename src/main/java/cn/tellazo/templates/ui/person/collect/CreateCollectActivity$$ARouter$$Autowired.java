/*
 * Copies the launching intent's extras into CreateCollectActivity's @Autowired fields when ARouter
 * injects the activity. The type extra falls back to the field's current value, 0, when it is
 * absent, while a missing string extra becomes null. The target must be a CreateCollectActivity,
 * or the cast fails.
 */
package cn.tellazo.templates.ui.person.collect;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CreateCollectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CreateCollectActivity substitute = (CreateCollectActivity)target;
    substitute.mOperateType = substitute.getIntent().getIntExtra("type", substitute.mOperateType);
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.description = substitute.getIntent().getStringExtra("description");
    substitute.image = substitute.getIntent().getStringExtra("image");
  }
}
