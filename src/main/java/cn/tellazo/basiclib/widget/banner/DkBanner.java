package cn.tellazo.basiclib.widget.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a ViewPager over a list with a row of indicator dots at the bottom. With more
 * than one item it pages endlessly, and after starLoop it turns to the next page every
 * 3 seconds; a finger on the banner pauses the turning, and so does leaving the window.
 * Pages are built by a new VH from the HolderCreator for each page.
 */
public class DkBanner<T> extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long LOOP_INTERVAL = 3000;

    /**
     * An endless banner has this many pages per item; near either end it jumps back to the
     * middle without animation. Kept moderate because ViewPager scroll offsets are ints.
     */
    private static final int ENDLESS_PAGES_PER_ITEM = 1000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final List<T> mDatas = new ArrayList<>();
    private HolderCreator<T> mHolderCreator;
    private OnItemClickListener<T> mOnItemClickListener;

    private int mSelectedRes;
    private int mUnselectedRes;
    private int mPointWidth;
    private int mPointHeight;

    private boolean mLooping;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public DkBanner(Context context) {
        this(context, null);
    }

    public DkBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(mIndicatorLayout, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(getDataPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE || !isEndless()) {
                    return;
                }
                int current = mViewPager.getCurrentItem();
                int size = mDatas.size();
                if (current < size || current >= getEndlessCount() - size) {
                    mViewPager.setCurrentItem(getStartPosition() + getDataPosition(current), false);
                }
            }
        });
    }

    /**
     * Whether this banner pages endlessly and may turn pages by itself.
     */
    protected boolean isLoopEnabled() {
        return true;
    }

    /**
     * Dot drawables for the selected and the other pages, and the dot size in pixels. May be set
     * before or after setVpAdapter; without it no dots are shown.
     */
    public void setIndicatorPoint(@DrawableRes int selectedRes, @DrawableRes int unselectedRes, int width, int height) {
        this.mSelectedRes = selectedRes;
        this.mUnselectedRes = unselectedRes;
        this.mPointWidth = width;
        this.mPointHeight = height;
        buildIndicator();
    }

    /**
     * Shows the items of list, starting at the first. The list is copied, so later changes to it
     * need another call.
     */
    public void setVpAdapter(List<T> list, HolderCreator<T> holderCreator) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        mHolderCreator = holderCreator;
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(getStartPosition(), false);
        buildIndicator();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Starts turning pages every 3 seconds, from now or from when the banner is next
     * attached to a window. Calling it again restarts the interval.
     */
    public void starLoop() {
        if (!isLoopEnabled()) {
            return;
        }
        mLooping = true;
        removeCallbacks(mLoopTask);
        if (isAttachedToWindowCompat()) {
            postDelayed(mLoopTask, LOOP_INTERVAL);
        }
    }

    /**
     * Stops turning pages until starLoop is called again.
     */
    public void stopLoop() {
        mLooping = false;
        removeCallbacks(mLoopTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mLooping) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mLoopTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mLoopTask);
                postDelayed(mLoopTask, LOOP_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLooping) {
            removeCallbacks(mLoopTask);
            postDelayed(mLoopTask, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }

    private boolean isAttachedToWindowCompat() {
        return getWindowToken() != null;
    }

    private boolean isEndless() {
        return isLoopEnabled() && mDatas.size() > 1;
    }

    /**
     * A page near the middle of the endless range that shows the first item, so the user can
     * page both ways.
     */
    private int getStartPosition() {
        if (!isEndless()) {
            return 0;
        }
        int middle = getEndlessCount() / 2;
        return middle - middle % mDatas.size();
    }

    private int getEndlessCount() {
        return mDatas.size() * ENDLESS_PAGES_PER_ITEM;
    }

    private int getDataPosition(int pagerPosition) {
        return mDatas.isEmpty() ? 0 : pagerPosition % mDatas.size();
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        if (mSelectedRes == 0 || mDatas.size() <= 1) {
            return;
        }
        int margin = mPointWidth / 2;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mPointWidth, mPointHeight);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIndicatorLayout.addView(point, lp);
        }
        updateIndicator(getDataPosition(mViewPager.getCurrentItem()));
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ImageView point = (ImageView) mIndicatorLayout.getChildAt(i);
            point.setImageResource(i == selected ? mSelectedRes : mUnselectedRes);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isEndless() ? getEndlessCount() : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int realPosition) {
            int position = getDataPosition(realPosition);
            T item = mDatas.get(position);
            VH<T> holder = mHolderCreator.createViewHolder();
            View view = holder.createView(LayoutInflater.from(container.getContext()), container);
            container.addView(view);
            holder.onBind(view, item, position);
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position, realPosition);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener<T> {
        /**
         * position is the index in the list, realPosition the pager page.
         */
        void onItemClick(View bannerView, T item, int position, int realPosition);
    }
}
