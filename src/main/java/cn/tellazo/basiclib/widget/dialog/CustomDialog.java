/*
 * Builder collects the layout, the width in dp and the gravity; the private constructor inflates
 * the layout once and sizes the window. The instance setters then look views up in that one
 * inflated tree, so they work before or after show.
 */
package cn.tellazo.basiclib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Dialog showing a layout on a transparent, title-less window, built with Builder. The setters
 * address views of that layout by id.
 */
public class CustomDialog extends Dialog {

    private final View mContentView;

    private CustomDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // It is inflated with no parent, so the layout root's own width and height are not
        // applied; the window size set below decides them.
        mContentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dp becomes pixels rounded to the nearest, for example 300 dp at density 2.625 gives
            // 787.5 + 0.5 = 788 px; zero or a negative width keeps wrap content.
            int width = builder.widthDp > 0
                    ? (int) (builder.widthDp * builder.context.getResources().getDisplayMetrics().density + 0.5f)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(builder.gravity);
        }
    }

    /**
     * Each text setter casts the found view to TextView, so viewId must name a TextView in this
     * layout.
     */
    public void setText(@IdRes int viewId, @StringRes int resId) {
        ((TextView) mContentView.findViewById(viewId)).setText(resId);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        ((TextView) mContentView.findViewById(viewId)).setText(text);
    }

    public void setTextColor(@IdRes int viewId, @ColorInt int color) {
        ((TextView) mContentView.findViewById(viewId)).setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setTextSize(@IdRes int viewId, int size) {
        ((TextView) mContentView.findViewById(viewId)).setTextSize(size);
    }

    /**
     * This replaces any click listener already set on that view.
     */
    public void addViewOnclick(@IdRes int viewId, View.OnClickListener listener) {
        mContentView.findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private final Context context;
        private int widthDp;
        private int gravity = Gravity.CENTER;
        /**
         * It stays 0 unless view is called, and build needs a real layout id to inflate.
         */
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Window width in dp; without it the window wraps its content.
         */
        public Builder widthdp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder view(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Each call builds a new dialog, so one Builder can make several.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
