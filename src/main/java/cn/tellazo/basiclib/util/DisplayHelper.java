package cn.tellazo.basiclib.util;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class DisplayHelper {

    private DisplayHelper() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
