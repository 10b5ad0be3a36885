package cn.tellazo.basiclib.base.mullist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a row in a multi-type list; a Rule binds its data into it.
 */
public class SuperHolder extends RecyclerView.ViewHolder {

    public SuperHolder(View itemView) {
        super(itemView);
    }
}
