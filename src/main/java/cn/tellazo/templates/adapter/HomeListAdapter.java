/*
 * Feeds the home feed RecyclerView, binding each post to a text, image-grid or video layout chosen
 * by its item type. convert fills the header, category tag, counters and like/collection state
 * that every layout shares, then the type-specific section; for video rows it also sizes the
 * player container from the clip's dimensions, plays through the application's proxy URL and
 * prefers a cover image for the thumbnail. convertPayloads accepts a "star" or "collect" payload
 * to refresh just the like or collection state, and anything else triggers a full bind. Clicks on
 * the registered child views are reported through the adapter's child-click listener.
 */
package cn.tellazo.templates.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareVideoUtil;
import cn.tellazo.templates.entity.HomeItemEntity;
import cn.tellazo.templates.video.ListJzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 首页列表adapter
 */
public class HomeListAdapter extends BaseMultiItemQuickAdapter<HomeItemEntity.DataBean, BaseViewHolder> {

    /**
     * Item type 3 maps to the text layout, 2 to the image layout and 1 to the video layout; each
     * bean must return one of these from its item type.
     */
    public HomeListAdapter(List<HomeItemEntity.DataBean> data) {
        super(data);
        addItemType(3, R.layout.item_home_text);
        addItemType(2, R.layout.item_home_image);
        addItemType(1, R.layout.item_home_video);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, HomeItemEntity.DataBean item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Only the first payload is inspected, cast to String; unknown strings fall back to
            // the full convert.
            switch ((String) payloads.get(0)) {
                case "star":
                    helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
                    helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
                    break;
                case "collect":
                    ImageView ivCollect = helper.getView(R.id.iv_collect);
                    ivCollect.setImageResource(item.getIs_collection() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
                    break;
                default:
                    convert(helper, item);
                    break;
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeItemEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
        String label = item.getLabel();
        TextView tvTag = helper.getView(R.id.tv_label);
        // Both branches set visibility because recycled rows may carry a previous item's state.
        if (!TextUtils.isEmpty(label)) {
            tvTag.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_label, label);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_content, item.getTitle());
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        ImageView ivBusiness = helper.getView(R.id.iv_business);
        // The badge next to the name is tied to the label: a null or empty label hides both.
        helper.getView(R.id.iv_v).setVisibility(TextUtils.isEmpty(item.getLabel()) ? View.GONE : View.VISIBLE);
        if (item.getIs_merchant() == 0) {
            ivBusiness.setVisibility(View.GONE);
        } else {
            ivBusiness.setVisibility(View.VISIBLE);
        }
        // A non-empty category name is shown with a leading "#", e.g. a category named "food"
        // displays as "#food"; otherwise the view is removed from the layout.
        if (!TextUtils.isEmpty(item.getCategory_name())) {
            TextView tvCategoryName = helper.getView(R.id.tv_shop_type);
            tvCategoryName.setVisibility(View.VISIBLE);
            tvCategoryName.setText("#" + item.getCategory_name());
        } else {
            helper.getView(R.id.tv_shop_type).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        // Shown only when is_follow equals 1.
        helper.setVisible(R.id.tv_my_attention, item.getIs_follow() == 1);
        ImageView ivCollect = helper.getView(R.id.iv_collect);
        ivCollect.setImageResource(item.getIs_collection() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        // Type 3 rows have no extra content; type 2 builds a fresh ListImageHolder over the nested
        // RecyclerView; type 1 configures the video player.
        switch (helper.getItemViewType()) {
            case 3:
                break;
            case 2:
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                ListImageHolder listImageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                listImageHolder.showImageList();
                break;
            case 1:
                //拿到播放器实例
                ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                // The container's layout params are cast to LinearLayout.LayoutParams, so
                // ll_video_parent must sit inside a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.ll_video_parent).getLayoutParams();
                // A zero width or height counts as unknown and gets the 230dp landscape height;
                // otherwise a portrait clip, e.g. 720x1280, gets 419dp with vertical full screen,
                // while 1280x720 or a square clip gets 230dp without it.
                if (item.getWidth() != 0 && item.getHeight() != 0) {
                    if (item.getWidth() < item.getHeight()) {
                        lp.height = ScreenUtils.dip2px(mContext, 419);
                        jzvdStd.setVerticalFullScreen(true);
                    } else {
                        lp.height = ScreenUtils.dip2px(mContext, 230);
                        jzvdStd.setVerticalFullScreen(false);
                    }
                } else {
                    lp.height = ScreenUtils.dip2px(mContext, 230);
                    jzvdStd.setVerticalFullScreen(false);
                }
                // Every branch writes a height, and reapplying the params makes a recycled
                // container drop the height used by its previous item.
                helper.getView(R.id.ll_video_parent).setLayoutParams(lp);


                // The player is given the URL returned by the application's proxy for the resolved
                // video address rather than the direct address.
                String proxyUrl = TellazoApplication.getProxy(mContext).getProxyUrl(PicUtils.getUrl(item.getVideo_src()));
                jzvdStd.setUp(proxyUrl, "", 0);

                // A non-empty cover image is used as the thumbnail; otherwise the thumbnail
                // request falls back to the video URL itself.
                if (!TextUtils.isEmpty(item.getCover_img())){
                    Glide.with(mContext).load(PicUtils.getUrl(item.getCover_img())).into(jzvdStd.thumbImageView);
                } else{
                    Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);
                }


                // The blurred version of the video source, radius 14 with sampling 5, is set as
                // the surface container's background when Glide delivers it.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate().apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        jzvdStd.surfaceContainer.setBackground(resource);
                    }
                });
                // The text is set on every bind: tag 1 shows "原创" and any other value shows "转载".
                jzvdStd.tvIsOrigin.setText(item.getTag() == 1 ? "原创" : "转载");

                // All five share listeners capture this row's item and are replaced on each bind;
                // they pass the same uuid, title and content to showShare and differ only in the
                // share target method.
                jzvdStd.ivWechatFrient.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance()
                            .showShare(mContext, item.getUuid(), item.getTitle(), item.getContent())
                            .setWXData();
                });
                jzvdStd.ivWeChatRing.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance()
                            .showShare(mContext, item.getUuid(), item.getTitle(), item.getContent())
                            .setWXCircle();
                });
                jzvdStd.ivQQFriend.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance()
                            .showShare(mContext, item.getUuid(), item.getTitle(), item.getContent())
                            .qqFriend();
                });
                jzvdStd.ivQQSPace.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance()
                            .showShare(mContext, item.getUuid(), item.getTitle(), item.getContent())
                            .qqSpace();
                });
                jzvdStd.ivWeibo.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance()
                            .showShare(mContext, item.getUuid(), item.getTitle(), item.getContent())
                            .shareWebo();
                });
                break;
        }
        // These child ids forward clicks to the adapter's item-child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.iv_head_image, R.id.iv_collect, R.id.ll_star, R.id.ll_evaluate, R.id.ll_share, R.id.tv_name);
    }

}
