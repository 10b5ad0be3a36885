package cn.tellazo.templates.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.tellazo.basiclib.util.DisplayHelper;
import cn.tellazo.templates.video.VideoDetailJzvdStd;

/**
 * The video detail screen's column: the player on top, the tabs and comments below. A portrait
 * video (setIsVideoChangeSize(true)) can grow to the max height ("float", the list then covers it
 * while scrolled) and shrink back to the normal 230dp.
 */
public class CustomScrollView extends LinearLayout {

    private static final int NORMAL_HEIGHT_DP = 230;

    private VideoDetailJzvdStd mVideoPlayer;
    private int mMaxHeight;
    private boolean mIsVideoChangeSize;
    private boolean mVideoFloat;
    private boolean mRvIsTop = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVideoPlayer(VideoDetailJzvdStd videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setIsVideoChangeSize(boolean isVideoChangeSize) {
        mIsVideoChangeSize = isVideoChangeSize;
    }

    /**
     * Whether the comment list is scrolled to its top; only then may a drag down grow the video.
     */
    public void setRvIsTop(boolean rvIsTop) {
        mRvIsTop = rvIsTop;
    }

    public boolean isVideoFloat() {
        return mVideoFloat;
    }

    public void changeVideoToMax() {
        setVideoHeight(mMaxHeight);
        mVideoFloat = true;
    }

    public void changeVideoToMin() {
        setVideoHeight(DisplayHelper.dp2px(getContext(), NORMAL_HEIGHT_DP));
        mVideoFloat = false;
    }

    private void setVideoHeight(int height) {
        if (mVideoPlayer == null || !mIsVideoChangeSize || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoPlayer.getLayoutParams();
        lp.height = height;
        mVideoPlayer.setLayoutParams(lp);
    }

    /**
     * While the video is at its max height, a drag up on the list shrinks it first; while the list
     * is at its top, a tap on the shrunk video does nothing special.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mVideoFloat && mRvIsTop && ev.getAction() == MotionEvent.ACTION_MOVE
                && ev.getY() > mVideoPlayer.getBottom()) {
            changeVideoToMin();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
