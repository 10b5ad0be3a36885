/*
 * Fills AccountActivity's annotated view fields from a source view, attaches the click handlers,
 * and clears both again on unbind. The constructor looks up each id as required and casts it to
 * the field's type. For the three state icons it also keeps the view and sets a debounced listener
 * that forwards to onViewClicked. unbind nulls the fields and removes those listeners; it works
 * only once, since it clears target and throws on any later call.
 */
package cn.tellazo.templates.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the WeChat icon's listener; the next two fields do the same for
   * the Weibo and QQ icons.
   */
  private View view2131296605;

  private View view2131296606;

  private View view2131296566;

  @UiThread
  public AccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from source, and the description string
    // names the field in that error.
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_wechat_state, "field 'ivWechatState' and method 'onViewClicked'");
    target.ivWechatState = Utils.castView(view, R.id.iv_wechat_state, "field 'ivWechatState'", ImageView.class);
    view2131296605 = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_weibo_state, "field 'ivWeiboState' and method 'onViewClicked'");
    target.ivWeiboState = Utils.castView(view, R.id.iv_weibo_state, "field 'ivWeiboState'", ImageView.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWeibo = Utils.findRequiredViewAsType(source, R.id.ll_weibo, "field 'llWeibo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_qq_state, "field 'ivQqState' and method 'onViewClicked'");
    target.ivQqState = Utils.castView(view, R.id.iv_qq_state, "field 'ivQqState'", ImageView.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llQq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.llPhone = null;
    target.ivWechatState = null;
    target.llWechat = null;
    target.ivWeiboState = null;
    target.llWeibo = null;
    target.ivQqState = null;
    target.llQq = null;
    target.tvPhone = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;

    this.target = null;
  }
}
