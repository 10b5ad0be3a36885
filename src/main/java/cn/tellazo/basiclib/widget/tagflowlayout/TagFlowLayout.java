package cn.tellazo.basiclib.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. Each tag view is put in a TagView holder that takes the
 * tag's margins and enabled state and shows the selection as state_checked (the tag view
 * duplicates the holder's state). A tap on an enabled tag toggles its selection and is then
 * reported to the OnTagClickListener with the adapter's view and the new selection to the
 * OnSelectListener; disabled tags ignore taps.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    /**
     * Positions of the selected tags, as a copy.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView holder = new TagView(getContext());
            // The holder takes the tag's size and margins; the tag fills the holder.
            ViewGroup.LayoutParams tagParams = tagView.getLayoutParams();
            if (tagParams != null) {
                holder.setLayoutParams(generateLayoutParams(tagParams));
            }
            tagView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tagView.setDuplicateParentStateEnabled(true);
            tagView.setClickable(false);
            holder.setEnabled(tagView.isEnabled());
            holder.addView(tagView);
            addView(holder);
            if (preChecked.contains(i)) {
                mSelectedView.add(i);
                holder.setChecked(true);
            }
            final int position = i;
            holder.setOnClickListener(v -> {
                toggleSelect(holder, position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, position, this);
                }
            });
        }
    }

    private void toggleSelect(TagView holder, int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            holder.setChecked(false);
        } else {
            mSelectedView.add(position);
            holder.setChecked(true);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(getSelectedList());
        }
    }

    public interface OnTagClickListener {
        /**
         * Returns whether the click was handled; the layout does not use the result.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
