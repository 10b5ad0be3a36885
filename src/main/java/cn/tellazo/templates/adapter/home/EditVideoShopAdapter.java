/*
 * Lists the products attached to a video. Each row shows the first image, the title, a points tag
 * when is_integral is 1, the formatted price and a delete button. The delete tap is registered as
 * a child click for the owning screen to handle.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EditVideoShopAdapter extends BaseQuickAdapter<AssociationShopEntity.DataBean, BaseViewHolder> {
    public EditVideoShopAdapter(int layoutResId, @Nullable List<AssociationShopEntity.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, AssociationShopEntity.DataBean item) {
        //商品图片
        List<String> listImage = item.getImg_src();
        // A null or empty image list skips the load, so the row keeps whatever the layout or a
        // recycled bind left there.
        if (null != listImage && listImage.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImage.get(0), (ImageView) helper.getView(R.id.iv_image_shop));
        }
        //商品名称
        helper.setText(R.id.tv_item_shop_name, item.getTitle());
        //商品是否支持积分
        helper.setVisible(R.id.tv_integral, item.getIs_integral() == 1);
        //商品价格
        helper.setText(R.id.tv_car_shop_perice, UIUtil.priceHandle(item.getPrice()));
        // The delete tap reaches the adapter's item-child click listener, and that listener
        // decides what is removed.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
