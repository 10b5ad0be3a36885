// Stand-in for PictureSelector 2.x (not served): the members this app calls.
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
