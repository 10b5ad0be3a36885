package cn.tellazo.basiclib.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DkBanner that pages through its list once, from the first item to the last, and never turns
 * pages by itself (guide pages).
 */
public class DkBannerTow<T> extends DkBanner<T> {

    public DkBannerTow(Context context) {
        super(context);
    }

    public DkBannerTow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLoopEnabled() {
        return false;
    }
}
