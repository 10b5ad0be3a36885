package cn.tellazo.templates.common;

import android.content.Context;

/**
 * StaggeredDividerItemDecoration for a list without header: the cards of the first row also get
 * the spacing above them.
 */
public class StaggeredTowDividerItemDecoration extends StaggeredDividerItemDecoration {

    public StaggeredTowDividerItemDecoration(Context context, int spacingDp) {
        super(context, spacingDp);
    }

    @Override
    protected boolean hasTopEdge() {
        return true;
    }
}
