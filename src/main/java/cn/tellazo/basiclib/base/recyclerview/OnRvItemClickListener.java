/*
 * Fixes the base click listener's holder type to BaseRecyclerViewHolder<T>.
 */
package cn.tellazo.basiclib.base.recyclerview;

public abstract class OnRvItemClickListener<T> extends OnBaseRvItemClickListener<T,BaseRecyclerViewHolder<T>> {
}
