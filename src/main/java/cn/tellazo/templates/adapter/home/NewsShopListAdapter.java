/*
 * Binds related products to rows with a cover image, title and monthly sales text, and reports
 * taps on the cart and service icons through the adapter's child-click listener.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.NewsInfoEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsShopListAdapter extends BaseQuickAdapter<NewsInfoEntity.RelateProductBean, BaseViewHolder> {

    public NewsShopListAdapter(int layoutResId, @Nullable List<NewsInfoEntity.RelateProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsInfoEntity.RelateProductBean item) {
        List<String> listImage = item.getImg_src();
        // The first image is used as the cover. With a null or empty list, the row shows none.
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(this.mContext, listImage.get(0), (ImageView) helper.getView(R.id.iv_image));
        } else {
            // Views are recycled, so without clearing, a row for an item with no images would keep
            // the cover loaded for an earlier item.
            Glide.with(this.mContext).clear((ImageView) helper.getView(R.id.iv_image));
        }
        helper.setText(R.id.tv_shop_title, item.getTitle());
        // The count is wrapped in Chinese text meaning monthly sales, so 12 becomes "月销量12笔".
        helper.setText(R.id.tv_mall_sale, "月销量"+item.getMonth_sales()+"笔");
        helper.addOnClickListener(R.id.iv_shop_car,R.id.iv_shop_service);
    }
}
