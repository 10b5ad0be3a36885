/*
 * Contract for a holder to set itself up from an inflated view.
 */
package cn.tellazo.basiclib.base.recyclerview;

import android.view.View;

public interface BaseListViewHolder {
    void onInFlate(View v);
}
