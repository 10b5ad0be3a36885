package cn.tellazo.basiclib.widget.banner;

/**
 * Makes a new VH for each page a banner creates, since a VH keeps the views of one page.
 */
public interface HolderCreator<T> {

    VH<T> createViewHolder();
}
