package cn.tellazo.basiclib.widget.statubar;

import android.content.Context;

/**
 * Screen metrics.
 */
public class QMUIDisplayHelper {

    private QMUIDisplayHelper() {
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
