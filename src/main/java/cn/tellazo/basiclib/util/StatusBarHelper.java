package cn.tellazo.basiclib.util;

import android.app.Activity;

import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;

/**
 * Status bar helpers of the screens that draw under a translucent status bar.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Dark status bar icons and text, as QMUIStatusBarHelper sets them.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        QMUIStatusBarHelper.setStatusBarDarkMode(activity);
    }
}
