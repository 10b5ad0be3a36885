/*
 * Lists content folders, each with its name, item count and public flag. In edit mode each row
 * also shows a select toggle. setEdit and setAllSelected each change one adapter-wide flag and
 * rebind every row. Each bind resets both the row's toggle and the item's select flag to the
 * select-all value, so choices made by single taps do not survive a rebind.
 */
package cn.tellazo.templates.adapter.collect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.CollectContentEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 内容收藏适配器
 */
public class ContentCollectAdapter extends BaseQuickAdapter<CollectContentEntity.DataBean, BaseViewHolder> {
    /**
     * 是否编辑状态
     */
    private boolean isEdit = false;

    /**
     * 是否全选
     */
    private boolean isSelectedAll = false;

    public ContentCollectAdapter(int layoutResId, @Nullable List<CollectContentEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectContentEntity.DataBean item) {
        helper.setText(R.id.tv_collect_name, item.getName());
        // Type 0 maps to "不公开" and any other value to "公开". For example, number 5 with type 1
        // shows "5个内容·公开".
        String state = item.getType() == 0 ? "不公开" : "公开";
        helper.setText(R.id.tv_collect_state, item.getNumber() + "个内容·" + state);
        ImageView ivSelected = helper.getView(R.id.iv_select_all);
        ivSelected.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ivSelected.setSelected(isSelectedAll);
        // The item's select flag is copied from the toggle, so the data list, not the views,
        // carries the selection.
        item.setSelect(ivSelected.isSelected());
        // A tap flips the toggle and the item's flag together, keeping them in step.
        ivSelected.setOnClickListener(v -> {
            ivSelected.setSelected(!ivSelected.isSelected());
            item.setSelect(ivSelected.isSelected());
        });
        PicUtils.loadRoundPic(mContext, item.getImg_src(), (ImageView) helper.getView(R.id.iv_collect));
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
        notifyDataSetChanged();
    }

}
