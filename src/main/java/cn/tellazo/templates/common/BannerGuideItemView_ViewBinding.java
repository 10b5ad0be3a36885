/*
 * Does the view lookups for BannerGuideItemView's annotated fields. The constructor fills the
 * image, button and text fields from the inflated view and fails if an id is missing or has the
 * wrong type. unbind nulls those fields so the target no longer holds the views.
 */
package cn.tellazo.templates.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tellazo.templates.R;

public class BannerGuideItemView_ViewBinding<T extends BannerGuideItemView> implements Unbinder {
    protected T target;

    @UiThread
    public BannerGuideItemView_ViewBinding(T target, View source) {
        this.target = target;

        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_splash_image, "field 'mIvImg'", ImageView.class);

        target.btIn = Utils.findRequiredViewAsType(source, R.id.bt_in, "field 'btIn'", Button.class);
        target.tvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tvJump'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind is rejected, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvImg = null;

        target.btIn = null;
        target.tvJump = null;

        this.target = null;
    }
}
