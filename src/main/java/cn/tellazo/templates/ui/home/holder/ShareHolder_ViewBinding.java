/*
 * Implements ButterKnife's Unbinder for ShareHolder. The constructor assigns each of the eight
 * views from the source view by id, and unbind nulls them again. Each lookup throws if its id is
 * missing or the view is not the expected class. After one unbind the stored target is null, so
 * calling unbind again throws IllegalStateException.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class ShareHolder_ViewBinding<T extends ShareHolder> implements Unbinder {
  /**
   * Non-null only between construction and unbind; the null check in unbind relies on it.
   */
  protected T target;

  @UiThread
  public ShareHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.llWechatFrient = Utils.findRequiredViewAsType(source, R.id.ll_wechat_frient, "field 'llWechatFrient'", LinearLayout.class);
    target.llWechatRing = Utils.findRequiredViewAsType(source, R.id.ll_wechat_ring, "field 'llWechatRing'", LinearLayout.class);
    target.llQqFriend = Utils.findRequiredViewAsType(source, R.id.ll_qq_friend, "field 'llQqFriend'", LinearLayout.class);
    target.llQqSpace = Utils.findRequiredViewAsType(source, R.id.ll_qq_space, "field 'llQqSpace'", LinearLayout.class);
    target.llQqWeibo = Utils.findRequiredViewAsType(source, R.id.ll_qq_weibo, "field 'llQqWeibo'", LinearLayout.class);
    target.llQqLink = Utils.findRequiredViewAsType(source, R.id.ll_qq_link, "field 'llQqLink'", LinearLayout.class);
    target.llReport = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'llReport'", LinearLayout.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a repeated unbind from running on a holder that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llWechatFrient = null;
    target.llWechatRing = null;
    target.llQqFriend = null;
    target.llQqSpace = null;
    target.llQqWeibo = null;
    target.llQqLink = null;
    target.llReport = null;
    target.tvClose = null;

    // Clearing target after the fields marks this binding as finished.
    this.target = null;
  }
}
