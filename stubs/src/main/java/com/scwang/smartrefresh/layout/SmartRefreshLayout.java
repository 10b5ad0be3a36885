// Stand-in for SmartRefreshLayout 1.x (not served): the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Hosts one content child, given in XML. A refresh starts from autoRefresh() or from pulling the
 * content down past 60dp while it is scrolled to its top; load-more starts when a RecyclerView
 * content is scrolled to its end. While either runs, the header (top) or footer (bottom) is shown
 * and the content is moved aside for it, until finishRefresh() / finishLoadMore(). Only one of the
 * two runs at a time, and each needs its listener.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final int touchSlop;
    private final float triggerDistance;
    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private int state = STATE_NONE;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // Load-more starts only when a RecyclerView content is scrolled to its end. Unlike the
        // library, there is no pull-up drag, so any other content never loads more.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE || !enableRefresh || refreshListener == null) {
            return false;
        }
        post(this::startRefresh);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            // The header is hidden and the content snaps back at once, where the library animates
            // both back.
            state = STATE_NONE;
            if (header != null) {
                header.setVisibility(INVISIBLE);
            }
            content.setTranslationY(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) {
            // As in finishRefresh, the footer vanishes and the content snaps back without the
            // library's animation.
            state = STATE_NONE;
            if (footer != null) {
                footer.setVisibility(INVISIBLE);
            }
            content.setTranslationY(0);
        }
        return this;
    }

    private void startRefresh() {
        if (state != STATE_NONE || !enableRefresh || refreshListener == null) {
            return;
        }
        state = STATE_REFRESHING;
        if (header != null) {
            header.setVisibility(VISIBLE);
            content.setTranslationY(header.getHeight());
        }
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (state != STATE_NONE || !enableLoadMore || loadMoreListener == null) {
            return;
        }
        state = STATE_LOADING;
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            content.setTranslationY(-footer.getHeight());
        }
        loadMoreListener.onLoadMore(this);
    }

    private boolean canPull() {
        return state == STATE_NONE && enableRefresh && refreshListener != null && !content.canScrollVertically(-1);
    }

    /** Takes over a downward drag that starts while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return canPull() && ev.getY() - downY > touchSlop;
        }
        return false;
    }

    /** The content follows half the drag; releasing past the trigger distance starts a refresh. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                // The content snaps back on release instead of easing back as in the library; a
                // refresh then moves it down by the header's height.
                content.setTranslationY(0);
                if (pulled >= triggerDistance) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                return true;
            default:
                return false;
        }
    }
}
