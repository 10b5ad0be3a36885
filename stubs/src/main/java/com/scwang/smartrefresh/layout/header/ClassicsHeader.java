// Stand-in for SmartRefreshLayout 1.x (not served): the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text header shown by SmartRefreshLayout while it refreshes. With setEnableLastTime(true) it also
 * shows when the previous refresh ended.
 */
public class ClassicsHeader extends TextView {

    private boolean enableLastTime;
    private Date lastTime;

    public ClassicsHeader(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("正在刷新...");
        // Hidden until SmartRefreshLayout starts a refresh.
        super.setVisibility(INVISIBLE);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }

    /** SmartRefreshLayout shows the header when a refresh starts and hides it when it ends. */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            String text = "正在刷新...";
            if (enableLastTime && lastTime != null) {
                text += "\n上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(lastTime);
            }
            setText(text);
        } else if (getVisibility() == VISIBLE) {
            lastTime = new Date();
        }
        super.setVisibility(visibility);
    }
}
