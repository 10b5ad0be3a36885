package cn.tellazo.templates.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Even gaps for a StaggeredGridLayoutManager: spacing (in dp) at the outer left and right edges,
 * between columns and below every card. Full-span items (header views) get no gap. The first
 * row gets no top gap, since in the mall list it sits under the header; see
 * StaggeredTowDividerItemDecoration for a list without header.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public StaggeredDividerItemDecoration(Context context, int spacingDp) {
        mSpace = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof StaggeredGridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
        if (lp.isFullSpan()) {
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = lp.getSpanIndex();
        // Each column gives up the same width: the outer edges get a full space and the space
        // between two columns is shared between them.
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        outRect.bottom = mSpace;
        int position = parent.getChildAdapterPosition(view);
        if (hasTopEdge() && position != RecyclerView.NO_POSITION && position < spanCount) {
            outRect.top = mSpace;
        }
    }

    /**
     * Whether the first row also gets the spacing above it.
     */
    protected boolean hasTopEdge() {
        return false;
    }
}
