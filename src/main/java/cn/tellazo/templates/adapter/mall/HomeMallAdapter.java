/*
 * Binds the home mall grid, where each cell is either an advertisement picture or a product card.
 * The picture is sized from the screen width on every bind, then is_ad picks the branch: ads hide
 * the info block and show only the ad image, while products show price, title, badges, the first
 * picture and the seller's name and avatar.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.SizeUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.statubar.QMUIDisplayHelper;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.ShopListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeMallAdapter extends BaseQuickAdapter<ShopListEntity.ListBean, BaseViewHolder> {

    public HomeMallAdapter(int layoutResId, @Nullable List<ShopListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ShopListEntity.ListBean item) {

        ViewGroup.LayoutParams imageLayoutParams = helper.getView(R.id.iv_image).getLayoutParams();

        // Each cell is half the screen minus 20dp wide and 1.5 times as tall, e.g. a 1080 px
        // screen at density 3 gives 540 - 60 = 480 wide and 720 tall.
        imageLayoutParams.width = QMUIDisplayHelper.getScreenWidth(mContext) / 2 -SizeUtils.dp2px(mContext,20);
        imageLayoutParams.height =(int) (imageLayoutParams.width *1.5);
        // Setting the params again is what makes the view re-measure with the new size.
        helper.getView(R.id.iv_image).setLayoutParams(imageLayoutParams);

        if (item.getIs_ad() == 1) {
            // Ad rows hide ll_shop_info, so the product branch must show it again on a recycled
            // view.
            helper.getView(R.id.ll_shop_info).setVisibility(View.GONE);
            PicUtils.loadRoundPic(mContext, item.getAd_image(), (ImageView) helper.getView(R.id.iv_image));
        } else {
            helper.getView(R.id.ll_shop_info).setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_price, UIUtil.priceHandle(item.getPrice()));
            if (item.getIs_own() == 1) {
                // The leading spaces come only together with a visible tv_own; keep both in step
                // if either changes.
                helper.setText(R.id.tv_title, "           " + item.getTitle());
                helper.getView(R.id.tv_own).setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.getView(R.id.tv_own).setVisibility(View.GONE);
            }


            // Flags count as set only at exactly 1.
            helper.getView(R.id.tv_integral).setVisibility(item.getIs_integral() == 1 ? View.VISIBLE : View.GONE);

            List<String> imageList = item.getImg_src();
            if (imageList != null && imageList.size() > 0) {
                PicUtils.loadRoundPic(mContext, imageList.get(0), (ImageView) helper.getView(R.id.iv_image));
            }

            helper.setText(R.id.tv_user_name,item.getName());
            PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_user_head), item.getAvatar());
        }
    }
}
