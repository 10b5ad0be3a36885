package cn.tellazo.basiclib.base.recyclerview;

/**
 * A row long-click listener for items of type T shown by holders of type VH.
 */
public abstract class OnBaseRvItemLongClickListener<T, VH extends BaseRecyclerViewHolder<T>> {
}
