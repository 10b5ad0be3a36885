package cn.tellazo.templates.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

/**
 * Player for video rows in lists. On top of JzvdStd it shows an origin badge (tvIsOrigin, top
 * left) and, once a video has played to the end, a row of share buttons (WeChat friend, WeChat
 * moments, QQ friend, QZone, Weibo); the list sets what they do. Full screen is portrait or
 * landscape as set by setVerticalFullScreen. Its extra views are built in code.
 */
public class ListJzvdStd extends JzvdStd {

    // Assigned in init, which runs from the super constructor, so these fields must not have
    // initializers (they would run afterwards and overwrite the values).
    public ViewGroup surfaceContainer;
    public TextView tvIsOrigin;
    public TextView ivWechatFrient;
    public TextView ivWeChatRing;
    public TextView ivQQFriend;
    public TextView ivQQSPace;
    public TextView ivWeibo;
    private LinearLayout mShareLayout;
    private boolean mVerticalFullScreen;

    public ListJzvdStd(Context context) {
        super(context);
    }

    public ListJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The video surface's container; the list paints a blurred frame behind the video here.
        surfaceContainer = textureViewContainer;

        tvIsOrigin = new TextView(context);
        tvIsOrigin.setTextColor(Color.WHITE);
        tvIsOrigin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvIsOrigin.setBackgroundColor(0x80000000);
        tvIsOrigin.setPadding(dp2px(6), dp2px(2), dp2px(6), dp2px(2));
        FrameLayout.LayoutParams originParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        originParams.setMargins(dp2px(10), dp2px(10), 0, 0);
        addView(tvIsOrigin, originParams);

        mShareLayout = new LinearLayout(context);
        mShareLayout.setOrientation(LinearLayout.HORIZONTAL);
        mShareLayout.setGravity(Gravity.CENTER);
        mShareLayout.setVisibility(View.GONE);
        ivWechatFrient = addShareButton(context, "微信好友");
        ivWeChatRing = addShareButton(context, "朋友圈");
        ivQQFriend = addShareButton(context, "QQ好友");
        ivQQSPace = addShareButton(context, "QQ空间");
        ivWeibo = addShareButton(context, "微博");
        FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shareParams.bottomMargin = dp2px(24);
        addView(mShareLayout, shareParams);
    }

    /**
     * true: full screen stays portrait (portrait videos); false: full screen turns landscape.
     */
    public void setVerticalFullScreen(boolean verticalFullScreen) {
        this.mVerticalFullScreen = verticalFullScreen;
    }

    @Override
    public void gotoScreenFullscreen() {
        // The orientation is a static of Jzvd read while entering full screen; it is set for
        // this player only and put back afterwards.
        int previous = FULLSCREEN_ORIENTATION;
        FULLSCREEN_ORIENTATION = mVerticalFullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        try {
            super.gotoScreenFullscreen();
        } finally {
            FULLSCREEN_ORIENTATION = previous;
        }
    }

    /**
     * Every UI state goes through here; the share row is hidden in all of them except the
     * completed one, which shows it again in changeUiToComplete.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        mShareLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        mShareLayout.setVisibility(View.VISIBLE);
    }

    private TextView addShareButton(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp2px(8), dp2px(6), dp2px(8), dp2px(6));
        mShareLayout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
