package cn.tellazo.templates.ui.mall.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class PaySelectHolder_ViewBinding<T extends PaySelectHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PaySelectHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivSelectWeChat = Utils.findRequiredViewAsType(source, R.id.iv_select_weChat, "field 'ivSelectWeChat'", ImageView.class);
    target.llWechatPay = Utils.findRequiredViewAsType(source, R.id.ll_wechat_pay, "field 'llWechatPay'", LinearLayout.class);
    target.ivSelectAlipay = Utils.findRequiredViewAsType(source, R.id.iv_select_alipay, "field 'ivSelectAlipay'", ImageView.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.ll_Alipay, "field 'llAlipay'", LinearLayout.class);
    target.btPay = Utils.findRequiredViewAsType(source, R.id.bt_pay, "field 'btPay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.ivSelectWeChat = null;
    target.llWechatPay = null;
    target.ivSelectAlipay = null;
    target.llAlipay = null;
    target.btPay = null;

    this.target = null;
  }
}
