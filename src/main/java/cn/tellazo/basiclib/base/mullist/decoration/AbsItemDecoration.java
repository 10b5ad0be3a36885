package cn.tellazo.basiclib.base.mullist.decoration;

import android.support.v7.widget.RecyclerView;

/**
 * An item decoration of a multi-type list that describes each position with a Decoration.
 */
public abstract class AbsItemDecoration extends RecyclerView.ItemDecoration {

    public abstract Decoration getItemOffsets(int position);
}
