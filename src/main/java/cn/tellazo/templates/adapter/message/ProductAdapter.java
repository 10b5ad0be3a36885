/*
 * Single-layout adapter for the product rows nested inside system messages. Each bind loads the
 * product image as a rounded picture through PicUtils. It then sets the product name, and a line
 * made of a fixed order-number label followed by the entry's number.
 */
package cn.tellazo.templates.adapter.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.MessageSystemEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProductAdapter  extends BaseQuickAdapter<MessageSystemEntity.ListBean.ProductBean, BaseViewHolder> {
    public ProductAdapter(int layoutResId, @Nullable List<MessageSystemEntity.ListBean.ProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageSystemEntity.ListBean.ProductBean item) {
        // The image view is cast from the holder's generic lookup because PicUtils takes an
        // ImageView.
        PicUtils.loadRoundPic(mContext,item.getImage(),(ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_shop_title,item.getProduct_name());
        helper.setText(R.id.tv_mall_sale,"订单号："+item.getNumber());
    }
}
