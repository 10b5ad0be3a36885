/*
 * Binds search result rows: title, price, monthly sales and collect count texts, own and integral
 * badges, and the first product picture with rounded corners.
 */
package cn.tellazo.templates.adapter.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.ShopListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MallSearchResultAdapter extends BaseQuickAdapter<ShopListEntity.ListBean, BaseViewHolder> {

    /**
     * This field hides the base adapter's mContext, so the picture loader below uses the context
     * given to the constructor.
     */
    private Context mContext;

    public MallSearchResultAdapter(Context context, int layoutResId, @Nullable List<ShopListEntity.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ShopListEntity.ListBean item) {

        helper.setText(R.id.tv_shop_title, item.getTitle());
        helper.setText(R.id.tv_price, UIUtil.priceHandle(item.getPrice()));
        // Labels are built by concatenation, e.g. sales of 12 give "月销量12笔" and 5 collects give
        // "5人收藏".
        helper.setText(R.id.tv_mall_sale, "月销量" + item.getSales() + "笔");
        helper.setText(R.id.tv_mall_collect, item.getCollect_count() + "人收藏");

        // Each badge shows only when its flag is exactly 1.
        helper.getView(R.id.tv_own).setVisibility(item.getIs_own() == 1 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_integral).setVisibility(item.getIs_integral() == 1 ? View.VISIBLE : View.GONE);

        List<String> imageList = item.getImg_src();
        // Only the first picture is loaded.
        if (imageList != null && imageList.size() > 0) {
            PicUtils.loadRoundPic(mContext, imageList.get(0), (ImageView) helper.getView(R.id.iv_image));
        }
    }
}
