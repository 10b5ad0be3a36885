package cn.tellazo.templates.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.tellazo.basiclib.base.fragment.LazyLoadBaseFragment;

/**
 * A lazily loaded feed page whose rows may play video: a row that scrolls out of the list stops
 * the video playing in it, unless that video is full screen.
 */
public abstract class BaseNewsFragment extends LazyLoadBaseFragment implements RecyclerView.OnChildAttachStateChangeListener {

    public abstract RecyclerView getRecyclerView();

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || current.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        for (View v = current; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                Jzvd.releaseAllVideos();
                return;
            }
        }
    }
}
