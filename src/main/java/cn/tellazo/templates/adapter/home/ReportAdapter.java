/*
 * Lists complaint reasons as a single-choice list: each row shows a name and a tick whose state
 * comes from a boolean map keyed by adapter position.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.ComplaintEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ComplaintEntity.DataBean, BaseViewHolder> {
    /**
     * Unset positions read as false; the map is public, so other classes can read or change the
     * choice directly.
     */
    public SparseBooleanArray sparseBooleanArray;
    public ReportAdapter(int layoutResId, @Nullable List<ComplaintEntity.DataBean> data) {
        super(layoutResId, data);
        sparseBooleanArray=new SparseBooleanArray();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ComplaintEntity.DataBean item) {
        helper.setText(R.id.tv_title,item.getName());

        ImageView ivSelect=helper.getView(R.id.iv_select_image);
        ivSelect.setSelected(sparseBooleanArray.get(helper.getAdapterPosition()));
        ivSelect.setOnClickListener(v -> {
            // After the clear the lookup returns false, so the tapped position is always stored as
            // true and any earlier choice is dropped; tapping the chosen row keeps it chosen.
            // Every row is redrawn so the old tick disappears.
            sparseBooleanArray.clear();
            sparseBooleanArray.put(helper.getAdapterPosition(),!sparseBooleanArray.get(helper.getAdapterPosition()));
            notifyDataSetChanged();
        });

    }
}
