package cn.tellazo.basiclib.base.recyclerview;

/**
 * A row click listener for items of type T shown by holders of type VH.
 */
public abstract class OnBaseRvItemClickListener<T, VH extends BaseRecyclerViewHolder<T>> {
}
