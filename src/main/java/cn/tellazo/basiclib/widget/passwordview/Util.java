package cn.tellazo.basiclib.widget.passwordview;

import android.content.Context;

/**
 * Unit conversion used by popups and tag views.
 */
public class Util {

    private Util() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
