/*
 * Shows each cart product read-only inside a confirm-order group: title, spec, price, "×count" and
 * the first image with rounded corners. It has no click handlers or payload handling, so every
 * refresh rebinds the whole row.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.CartSureOrderEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 购物车确认订单子项
 * */
public class SureChildOrderAdapter extends BaseQuickAdapter<CartSureOrderEntity.DataBean.ProductBean, BaseViewHolder> {
    public SureChildOrderAdapter(int layoutResId, @Nullable List<CartSureOrderEntity.DataBean.ProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CartSureOrderEntity.DataBean.ProductBean item) {
        helper.setText(R.id.tv_shop_title, item.getTitle());
        helper.setText(R.id.tv_shop_specs, item.getStandard_name());
        helper.setText(R.id.tv_shop_price, UIUtil.priceHandle(item.getPrice()));
        helper.setText(R.id.tv_shop_count,  "×"+item.getCount());
        List<String> listImages = item.getProduct_img_src();
        // Only the first image is used; when the list is null or empty, no image is loaded.
        if (listImages != null && listImages.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImages.get(0), (ImageView) helper.getView(R.id.iv_shop_image));
        }
    }
}
