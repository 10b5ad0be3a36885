/*
 * Fills the image detail activity's route fields from the extras of the Intent that started it,
 * using the names given in each field's Autowired annotation. The plain string extras are read
 * directly. The "bean" extra is a serialized string that is turned into a TransferNewsEntity
 * through the SerializationService found via ARouter; when no such service is registered, that
 * field stays unset and an error is logged.
 */
package cn.tellazo.templates.ui.home.detail;

import android.util.Log;

import cn.tellazo.templates.entity.TransferNewsEntity;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImageDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call, so this is null whenever no
    // SerializationService is registered with ARouter.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageDetailActivity substitute = (ImageDetailActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    substitute.shareUUID = substitute.getIntent().getStringExtra("share_uuid");
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type at runtime, so parseObject knows
      // to build a TransferNewsEntity.
      substitute.mTransferNewsEntity = serializationService.<TransferNewsEntity>parseObject(substitute.getIntent().getStringExtra("bean"), new TypeWrapper<TransferNewsEntity>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mTransferNewsEntity' in class 'ImageDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.showEvaluate = substitute.getIntent().getStringExtra("showEvaluate");
  }
}
