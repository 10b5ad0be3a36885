/*
 * Connects a feedback screen to its layout. The constructor looks up four required views by id and
 * stores them in the target's fields, then attaches a click handler to the commit button. unbind
 * clears those same fields and the handler, so the screen no longer holds references to its views.
 */
package cn.tellazo.templates.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

/**
 * Binds FeedBackActivity's view fields from the inflated source and wires bt_commit to
 * onViewClicked. unbind reverses this and may run only once.
 */
public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  /**
   * unbind sets this to null and uses it as the cleared flag, so a second unbind throws instead of
   * running again.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the commit button.
   */
  private View btCommitView;

  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    target.tvTextSize = Utils.findRequiredViewAsType(source, R.id.tv_text_size, "field 'tvTextSize'", TextView.class);
    target.tvImgSize = Utils.findRequiredViewAsType(source, R.id.tv_img_size, "field 'tvImgSize'", TextView.class);
    target.rvFeedbackList = Utils.findRequiredViewAsType(source, R.id.rv_feedback_list, "field 'rvFeedbackList'", RecyclerView.class);
    // The commit button has no field on the target, so the description names the method instead; a
    // missing id then reports which binding needed it.
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onViewClicked'");
    btCommitView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etFeedback = null;
    target.tvTextSize = null;
    target.tvImgSize = null;
    target.rvFeedbackList = null;

    // The listener is detached before the reference is dropped, so no late click can reach a
    // target whose fields are already null.
    btCommitView.setOnClickListener(null);
    btCommitView = null;

    this.target = null;
  }
}
