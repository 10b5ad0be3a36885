/*
 * Describes one item kind in a multi-type list: doBindData decides whether a data object belongs
 * to this rule, layout names the row layout, and onDataBind fills the holder.
 */
package cn.tellazo.basiclib.base.mullist.adapter;

import android.support.annotation.LayoutRes;

import cn.tellazo.basiclib.base.mullist.holder.SuperHolder;

public abstract class Rule<T> {
    public int layout;

    public Rule(@LayoutRes int layout) {
        this.layout = layout;
    }

    /**
     * 辨认是不是这个Rule绑定的数据
     *
     * @param object
     * @return
     */
    public abstract boolean doBindData(Object object);

    public abstract void onDataBind(SuperHolder holder, T item, State state, int type);
}
