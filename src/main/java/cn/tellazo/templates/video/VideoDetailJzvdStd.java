package cn.tellazo.templates.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Player at the top of a detail page.
 */
public class VideoDetailJzvdStd extends JzvdStd {

    public VideoDetailJzvdStd(Context context) {
        super(context);
    }

    public VideoDetailJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
