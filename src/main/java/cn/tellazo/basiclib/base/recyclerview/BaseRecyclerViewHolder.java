package cn.tellazo.basiclib.base.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a row showing an item of type T.
 */
public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
