/*
 * Keeps a CustomDialog in the public field dialog and forwards show, dismiss, text, color, size
 * and click setup to it. The constructor stores the context and then calls initDialog, which each
 * subclass implements to build the dialog and assign it. Every other method reads dialog, so none
 * of them work until initDialog has assigned it.
 */
package cn.tellazo.basiclib.widget.dialog;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.View;

public abstract class BaseDialog {

    public Context context;
    public CustomDialog dialog;

    /**
     * initDialog runs inside this superclass constructor, before any field initializers of the
     * subclass run, so subclass fields are still unset when it builds the dialog.
     */
    public BaseDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public abstract void initDialog();

    /**
     * 显示弹窗
     */
    public void show() {
        // Shows only when not already visible, so calling show twice in a row has no further
        // effect.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏显示
     */
    public void dismiss() {
        // Dismisses only when visible, so calling dismiss on a hidden dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置文字
     */
    public void setText(
            @IdRes int viewId,
            @StringRes int resId) {
        dialog.setText(viewId, resId);
    }
    
    public void setText(
            @IdRes int viewId,
            CharSequence text) {
        dialog.setText(viewId, text);
    }

    public void setTextColor(
            @IdRes int viewId,
            @ColorInt int resId) {
        dialog.setTextColor(viewId, resId);
    }
    
    public void setTextSize(
            @IdRes int viewId,
            int  size) {
        dialog.setTextSize(viewId, size);
    }


    /**
     * Sets on click.
     *
     * @param viewId        the view id
     * @param clickListener the on click listener
     */
    public void setViewClick(
            @IdRes int viewId,
            View.OnClickListener clickListener) {
        dialog.addViewOnclick(viewId, clickListener);
    }


}
