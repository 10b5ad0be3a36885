/*
 * Extends JzvdStd and, in init, gives three of its views public names and adds an action column
 * and a comment box, whose public fields the screen uses to set clicks and counts. onClick hands
 * the full-screen button to a listener when one is set. gotoScreenFullscreen sets the static
 * FULLSCREEN_ORIENTATION only for the duration of its super call. gotoScreenNormal posts an event
 * after the base class has finished.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.event.VideoQuiteFullScreenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Player of the video detail screen. On top of JzvdStd it has a column of actions on the right
 * (like with its count, comments with their count, share with its count) and a "写评论" box at the
 * bottom left; the screen sets what they do. With a full-screen click listener set, the
 * full-screen button calls it instead of going full screen. Leaving full screen posts
 * VideoQuiteFullScreenEvent. Its extra views are built in code.
 */
public class VideoDetailJzvdStd extends JzvdStd {

    // Assigned in init, which runs from the super constructor, so these fields must not have
    // initializers.
    public ImageView ivPlay;
    /**
     * Same objects as JzvdStd's bottomContainer and bottomProgressBar, so changing them changes
     * the player's own controls.
     */
    public View llLayoutBottom;
    public View llLayoutProgress;
    /**
     * The three action fields hold the whole item returned by action, icon and count together, so
     * a listener set on one covers both.
     */
    public LinearLayout llStar;
    /**
     * The only action icon kept in a field; the comment and share icons are locals of init.
     */
    public ImageView ivStar;
    public TextView tvStarCount;
    public LinearLayout llEvaluate;
    public TextView tvEvaluateCount;
    public LinearLayout llShare;
    public TextView tvShareCount;
    public TextView tvEditEvaluate;
    /**
     * false by default, which means landscape full screen.
     */
    private boolean mVerticalFullScreen;
    /**
     * null by default, and null keeps JzvdStd's full-screen behaviour.
     */
    private FullScreenClickListener mFullScreenClickListener;

    public VideoDetailJzvdStd(Context context) {
        super(context);
    }

    public VideoDetailJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ivPlay = startButton;
        llLayoutBottom = bottomContainer;
        llLayoutProgress = bottomProgressBar;

        // Items stack top to bottom in call order: like, comments, share.
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        ivStar = new ImageView(context);
        ivStar.setImageResource(R.drawable.star_selector);
        tvStarCount = new TextView(context);
        llStar = action(context, actions, ivStar, tvStarCount);
        ImageView ivEvaluate = new ImageView(context);
        ivEvaluate.setImageResource(R.drawable.ic_comment);
        tvEvaluateCount = new TextView(context);
        llEvaluate = action(context, actions, ivEvaluate, tvEvaluateCount);
        ImageView ivShare = new ImageView(context);
        ivShare.setImageResource(R.drawable.ic_share);
        tvShareCount = new TextView(context);
        llShare = action(context, actions, ivShare, tvShareCount);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        // END with CENTER_VERTICAL pins the column to the right edge, halfway down.
        actionParams.rightMargin = dp2px(10);
        addView(actions, actionParams);

        tvEditEvaluate = new TextView(context);
        tvEditEvaluate.setText("写评论");
        tvEditEvaluate.setTextColor(Color.WHITE);
        tvEditEvaluate.setBackgroundColor(0x80000000);
        tvEditEvaluate.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        // At density 2.0 the 48dp bottom margin becomes 96px, from dp2px.
        editParams.setMargins(dp2px(10), 0, 0, dp2px(48));
        addView(tvEditEvaluate, editParams);
    }

    /**
     * Builds one vertical item with a 30dp square icon above the count, appends it to parent and
     * returns it for click handling.
     */
    private LinearLayout action(Context context, LinearLayout parent, ImageView icon, TextView count) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp2px(8), 0, dp2px(8));
        count.setTextColor(Color.WHITE);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.addView(icon, new LinearLayout.LayoutParams(dp2px(30), dp2px(30)));
        item.addView(count);
        parent.addView(item);
        return item;
    }

    /**
     * true: full screen stays portrait (portrait videos); false: full screen turns landscape.
     */
    public void setVerticalFullScreen(boolean verticalFullScreen) {
        this.mVerticalFullScreen = verticalFullScreen;
    }

    public void setFullScreenClickListener(FullScreenClickListener listener) {
        this.mFullScreenClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the full-screen id with a listener set is diverted; every other click goes to
        // super.
        if (v.getId() == R.id.fullscreen && mFullScreenClickListener != null) {
            mFullScreenClickListener.onFullScreenClick();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void gotoScreenFullscreen() {
        // FULLSCREEN_ORIENTATION is static and so shared by every player; finally restores it even
        // if super throws.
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

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        // Posted after super returns, so receivers see the normal-screen state; every call posts
        // once.
        EventBus.getDefault().post(new VideoQuiteFullScreenEvent());
    }

    private int dp2px(int dp) {
        // Rounds half up for positive values: at density 1.5, 3dp gives 4.5 + 0.5 = 5px and 10dp
        // gives 15px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Set through setFullScreenClickListener; one callback with no arguments.
     */
    public interface FullScreenClickListener {
        void onFullScreenClick();
    }
}
