/*
 * Lists collected products. Each row shows the first image, the title, the original price, monthly
 * sales and the collect count. In edit mode it also shows a select toggle. setEdit and
 * setAllSelected change two adapter-wide flags and rebind every row. Each bind resets the row's
 * toggle and the item's select flag to the select-all value, and a tap flips one row's toggle and
 * flag together.
 */
package cn.tellazo.templates.adapter.collect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.CollectDetailShopEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品收藏适配器
 */
public class ShopCollectAdapter extends BaseQuickAdapter<CollectDetailShopEntity.DataBean, BaseViewHolder> {

    /**
     * 是否编辑状态
     */
    private boolean isEdit = false;

    /**
     * 是否全选
     */
    private boolean isSelected = false;

    public ShopCollectAdapter(int layoutResId, @Nullable List<CollectDetailShopEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectDetailShopEntity.DataBean item) {
        ImageView ivSelected = helper.getView(R.id.iv_select_image);
        ivSelected.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ivSelected.setSelected(isSelected);
        // The selection lives on the item, so whoever reads the list after editing sees which
        // products were picked.
        item.setSelect(ivSelected.isSelected());
        ivSelected.setOnClickListener(v -> {
            ivSelected.setSelected(!ivSelected.isSelected());
            item.setSelect(ivSelected.isSelected());
        });
        List<String> listImage = item.getImg_src();
        // img_src must not be null, because size() is called on it directly. An empty list skips
        // the load, and only the first image is ever shown.
        if (listImage.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImage.get(0), (ImageView) helper.getView(R.id.iv_image));
        }
        helper.setText(R.id.tv_shop_title, item.getTitle());
        // The own-product and points tags are always hidden in this list, whatever the product
        // data holds.
        helper.setVisible(R.id.tv_own, false);
        helper.setVisible(R.id.tv_integral, false);
        // The shown price comes from the original price, formatted by UIUtil.priceHandle.
        helper.setText(R.id.tv_price, UIUtil.priceHandle(item.getOriginal_price()));
        // For example, sales 12 shows "月销量12笔", and the next line shows a collect count of 3 as
        // "3人收藏".
        helper.setText(R.id.tv_mall_sale, "月销量" + item.getSales() + "笔");
        helper.setText(R.id.tv_mall_collect, item.getCollect_count() + "人收藏");
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean isSelectedAll) {
        isSelected = isSelectedAll;
        notifyDataSetChanged();
    }
}
