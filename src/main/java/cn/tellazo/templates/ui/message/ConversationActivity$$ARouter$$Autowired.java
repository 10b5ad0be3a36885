package cn.tellazo.templates.ui.message;

import android.util.Log;

import cn.tellazo.templates.entity.mall.ShopDetailEntity;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConversationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConversationActivity substitute = (ConversationActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("targetId");
    substitute.mType = substitute.getIntent().getIntExtra("mType", substitute.mType);
    substitute.title = substitute.getIntent().getStringExtra("title");
    if (null != serializationService) {
      substitute.shopDetailEntity = serializationService.parseObject(substitute.getIntent().getStringExtra("model"), new TypeWrapper<ShopDetailEntity>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'shopDetailEntity' in class 'ConversationActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.inType = substitute.getIntent().getIntExtra("in_type", substitute.inType);
  }
}
