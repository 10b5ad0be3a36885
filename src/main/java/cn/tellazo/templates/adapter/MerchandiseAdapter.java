/*
 * Binds product beans to rows of one caller-supplied layout, showing the first image rounded, the
 * title, monthly sales, collection count and a points badge.
 */
package cn.tellazo.templates.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.MerchandiseEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品adapter
 */
public class MerchandiseAdapter extends BaseQuickAdapter<MerchandiseEntity.ProductBean, BaseViewHolder> {
    public MerchandiseAdapter(int layoutResId, @Nullable List<MerchandiseEntity.ProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MerchandiseEntity.ProductBean item) {
        List<String> listImage = item.getImg_src();
        // Only the first image is used; a null or empty list makes no load call.
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImage.get(0), (ImageView) helper.getView(R.id.iv_image));
        }
        helper.setText(R.id.tv_shop_title, item.getTitle());
        helper.setText(R.id.tv_mall_sale, "月销量"+item.getMonth_sales()+"笔");
        helper.setText(R.id.tv_mall_collect, item.getCollection()+"个收藏");
        // The points badge is visible only when is_integral equals 1.
        helper.setVisible(R.id.tv_integral,item.getIs_integral()==1);
    }
}
