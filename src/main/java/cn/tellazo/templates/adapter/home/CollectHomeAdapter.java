/*
 * Offers a single-choice list of content folders. sparseBooleanArray maps adapter positions to
 * their selected state. A tap on an unselected row clears the map and stores only that row, so at
 * most one key exists. getSelectTypeUUID turns that key back into the chosen folder's uuid, or ""
 * when nothing is chosen.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.CollectContentEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectHomeAdapter extends BaseQuickAdapter<CollectContentEntity.DataBean, BaseViewHolder> {
    /**
     * It is keyed by adapter position, and a missing key reads as false, so every row starts
     * unselected.
     */
    public SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    /**
     * Holds the same list reference that was passed to the base adapter. getSelectTypeUUID indexes
     * it by the stored position.
     */
    private List<CollectContentEntity.DataBean> data;

    public CollectHomeAdapter(int layoutResId, @Nullable List<CollectContentEntity.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectContentEntity.DataBean item) {
        ImageView ivSelect = helper.getView(R.id.iv_select);
        ivSelect.setSelected(sparseBooleanArray.get(helper.getAdapterPosition()));
        ivSelect.setOnClickListener(v -> {
            // Tapping a row that is already selected changes nothing, so a choice can be switched
            // but not cleared.
            if (!sparseBooleanArray.get(helper.getAdapterPosition())) {
                sparseBooleanArray.clear();
                sparseBooleanArray.put(helper.getAdapterPosition(), true);
                ivSelect.setSelected(true);
            }
            // A full refresh is needed so the previously selected row rebinds and loses its
            // selected icon.
            notifyDataSetChanged();
        });
        helper.setText(R.id.tv_title, item.getName());
        String state = item.getType() == 0 ? "不公开" : "公开";
        helper.setText(R.id.tv_description, item.getNumber() + "个内容·" + state);
        PicUtils.loadRoundPic(mContext, item.getImg_src(), (ImageView) helper.getView(R.id.iv_collect_image));
    }

    public String getSelectTypeUUID() {
        int key = -1;
        // The loop keeps the last key. With single selection there is at most one, and an empty
        // map leaves key at -1.
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            key = sparseBooleanArray.keyAt(i);
        }
        if (key == -1) {
            return "";
        } else {
            // For example, a selected position of 2 returns data.get(2).getUuid().
            return data.get(key).getUuid();
        }
    }

}
