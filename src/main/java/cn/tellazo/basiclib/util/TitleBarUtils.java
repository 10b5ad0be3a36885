/*
 * Puts an inflated title bar above an activity's existing content and colors the status bar area
 * according to the platform level. init takes the content frame's first child out, stacks the bar
 * and that child in a vertical LinearLayout, and puts the wrapper back into the frame. It returns
 * the bar for the caller to fill in. compat sets the window's status bar color on API 21 and
 * later; on API 19 and 20 it adds a colored view of status bar height to the content frame
 * instead.
 */
package cn.tellazo.basiclib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;

public class TitleBarUtils {
    /**
     * Sentinel for "no color given": on API 21 and later the status bar keeps its current color,
     * and on API 19 to 20 COLOR_DEFAULT is used.
     */
    private static final int INVALID_VAL = -1;
    /**
     * Translucent black used for the added status bar view when the caller passes INVALID_VAL.
     */
    private static final int COLOR_DEFAULT = Color.parseColor("#20000000");

    public static View init(Activity activity, int layoutResId){
        FrameLayout mFrameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        // Inflated against the content frame, so the bar keeps its own height (a bar with a
        // full-height child would otherwise take the whole screen).
        View titlebar = LayoutInflater.from(activity).inflate(layoutResId, mFrameLayout, false);
        View rootView = mFrameLayout.getChildAt(0);
        LinearLayout wraplayout = new LinearLayout(activity.getApplicationContext());
        wraplayout.setOrientation(LinearLayout.VERTICAL);
        // The child must leave the frame before it is added to the wrapper, because a view can
        // have only one parent and adding an attached view throws.
        mFrameLayout.removeView(rootView);
        wraplayout.addView(titlebar);
        wraplayout.addView(rootView);
        // The wrapper gets the frame's default layout params, and the bar sits above the old
        // content in vertical order.
        mFrameLayout.addView(wraplayout);
        return titlebar;
    }

    @TargetApi(21)
    public static void compat(Activity activity, int statusColor){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            if(statusColor != INVALID_VAL){
                activity.getWindow().setStatusBarColor(statusColor);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21){
            int color = COLOR_DEFAULT;
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            if(statusColor != INVALID_VAL){
                color = statusColor;
            }
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , QMUIStatusBarHelper.getStatusbarHeight(activity));
            statusBarView.setBackgroundColor(color);
            // The view is added as a new child of the content frame at status bar height; it
            // overlays the frame's other children rather than pushing them down.
            contentView.addView(statusBarView, lp);
        }
    }
}
