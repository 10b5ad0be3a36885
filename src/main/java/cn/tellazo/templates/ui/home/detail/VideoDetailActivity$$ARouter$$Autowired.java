package cn.tellazo.templates.ui.home.detail;

import android.util.Log;

import cn.tellazo.templates.entity.TransferNewsEntity;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The route's extras, in the form of the committed ImageDetailActivity$$ARouter$$Autowired: the
 * callers put "bean" with withObject, as JSON, which the build's ARouter compiler would read as a
 * Serializable extra because TransferNewsEntity is Serializable.
 */
public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    substitute.shareUUID = substitute.getIntent().getStringExtra("share_uuid");
    substitute.isVerticalVideoFullScreen = substitute.getIntent().getStringExtra("isVerticalVideoFullScreen");
    if (null != serializationService) {
      substitute.mTransferNewsEntity = serializationService.<TransferNewsEntity>parseObject(substitute.getIntent().getStringExtra("bean"), new TypeWrapper<TransferNewsEntity>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mTransferNewsEntity' in class 'VideoDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
