package cn.tellazo.basiclib.widget.tagflowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout from a list. The list is kept by reference: after
 * changing it, call notifyDataChanged to rebuild the tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPositions = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * The view for the tag at position; inflate it against parent without attaching it.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Positions that start selected when the tags are (re)built; replaces the tags' current
     * selection.
     */
    public void setSelectedList(Set<Integer> positions) {
        mCheckedPositions.clear();
        if (positions != null) {
            mCheckedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPositions;
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mOnDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
