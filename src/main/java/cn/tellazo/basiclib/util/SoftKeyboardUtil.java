package cn.tellazo.basiclib.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {
    public static void hideSoftInput(View view) {
        if (isKeyboardShown(view)) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * toggleSoftInput hides the keyboard if it is already showing, so this call does not always
     * show it.
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }


    /**
     * Counts the keyboard as shown when the visible frame ends more than 100dp above the bottom of
     * the view's window, e.g. more than 300px at density 3.
     */
    public static boolean isKeyboardShown(View rootView) {

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getRootView().getBottom() - r.bottom;
        /** 看差值是否超过100dp  */
        return heightDiff > dm.density * 100;
    }
}
