/*
 * Callbacks for tapping a row or its delete action, given by position.
 */
package cn.tellazo.basiclib.base.recyclerview.del;

import android.view.View;

public interface OnDelItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
