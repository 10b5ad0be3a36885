/*
 * Minimal RecyclerView view holder that passes the item view to its superclass and adds nothing.
 */
package cn.tellazo.templates.adapter.mall.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
