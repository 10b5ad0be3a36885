/*
 * Wires the splash activity's two view fields to their layout views by id and clears them again on
 * unbind.
 */
package cn.tellazo.templates.ui.user.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class StartupPageActivity_ViewBinding<T extends StartupPageActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup must find a view of the stated type under the given id, or ButterKnife throws
   * naming the field.
   */
  @UiThread
  public StartupPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSplashImage = Utils.findRequiredViewAsType(source, R.id.iv_splash_image, "field 'ivSplashImage'", ImageView.class);
    target.llWelcomeRoot = Utils.findRequiredViewAsType(source, R.id.ll_welcome_root, "field 'llWelcomeRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivSplashImage = null;
    target.llWelcomeRoot = null;

    // Dropping the target reference is what marks this binding as cleared.
    this.target = null;
  }
}
