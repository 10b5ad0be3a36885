/*
 * Adapter for the user's own published text, image and video posts. Its item type numbers match
 * the history feed: 3 for text, 2 for image and 1 for video. convert does a full bind of author
 * info, counts and media, while convertPayloads handles only a "star" payload by refreshing the
 * like state and count. Clicks on the avatar, like, share, iv_icon_edit and iv_icon_ashcan views
 * are handed to the base adapter's child-click listener.
 */
package cn.tellazo.templates.adapter.person;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareVideoUtil;
import cn.tellazo.templates.entity.person.MyPublishEntity;
import cn.tellazo.templates.video.ListJzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MyPublishAdapter extends BaseMultiItemQuickAdapter<MyPublishEntity.DataBean, BaseViewHolder> {


    /**
     * Type 3 uses the text layout, 2 the image layout and 1 the video layout; the switch in
     * convert relies on the same numbers.
     */
    public MyPublishAdapter(List<MyPublishEntity.DataBean> data) {
        super(data);
        addItemType(3, R.layout.item_home_text_publish);
        addItemType(2, R.layout.item_home_image_pulish);
        addItemType(1, R.layout.item_home_video_publish);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, MyPublishEntity.DataBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is used, and
        // it is cast to String without a check.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            String pay = (String) payloads.get(0);
            switch (pay) {
                case "star":
                    View ivStar = helper.getView(R.id.iv_star);
                    ivStar.setSelected(item.getIs_support()==1);
                    helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));

                    break;
                // Any other payload, "collect" included, leaves the row unchanged.
                default:
                    break;
            }
        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPublishEntity.DataBean  item) {
        helper.setText(R.id.tv_name, item.getName());
        String label = item.getLabel();
        TextView tvLabel = helper.getView(R.id.tv_label);
        // An empty or null label hides both the label text and the iv_v badge.
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label,label);
            tvLabel.setVisibility(View.VISIBLE);
        }else {
            tvLabel.setVisibility(View.GONE);
        }

        helper.setVisible(R.id.iv_v, !TextUtils.isEmpty(label));
        helper.setText(R.id.tv_content, item.getTitle());
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        ImageView ivBusiness = helper.getView(R.id.iv_business);
        // Any non-zero merchant value shows the badge.
        if (item.getIs_merchant()==0){
            ivBusiness.setVisibility(View.GONE);
        }else {
            ivBusiness.setVisibility(View.VISIBLE);

        }

        helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        helper.setVisible(R.id.tv_my_attention, item.getIs_follow() == 1);

        // Like state is set on every full bind so a recycled row never keeps the previous item's
        // state.
        helper.getView(R.id.iv_star).setSelected(item.getIs_support()==1);
        // The edit icon is hidden for text posts and shown for image and video posts; each branch
        // sets it explicitly.
        switch (helper.getItemViewType()) {
            case 3:
                helper.setVisible(R.id.iv_icon_edit,false);
                break;
            case 2:
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                // A new ListImageHolder is built on each bind to fill the nested image list from
                // the item's image sources.
                ListImageHolder listImageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                listImageHolder.showImageList();
                helper.setVisible(R.id.iv_icon_edit,true);
                break;
            case 1:
                helper.setVisible(R.id.iv_icon_edit,true);
                ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                // The player gets the video URL resolved by PicUtils. The thumbnail is the cover
                // image when there is one, and otherwise the video URL itself is loaded into it.
                jzvdStd.setUp(PicUtils.getUrl(item.getVideo_src()), "", 0);
                if (!TextUtils.isEmpty(item.getCover_img())){
                    Glide.with(mContext).load(PicUtils.getUrl(item.getCover_img())).into(jzvdStd.thumbImageView);
                }else {
                    Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);
                }
                if (item.getTag()==1){
                    jzvdStd.tvIsOrigin.setVisibility(View.VISIBLE);
                }else {
                    jzvdStd.tvIsOrigin.setVisibility(View.GONE);
                }
                // Loads the video again with a blur transformation of radius 14 and sampling 5 and
                // sets the result as the player surface's background when it arrives.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate().apply(RequestOptions.bitmapTransform(new BlurTransformation(14,5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        jzvdStd.surfaceContainer.setBackground(resource);
                    }
                });
                // Each share button opens ShareVideoUtil's share for this item's uuid, title and
                // content and then picks one channel; the listeners are replaced on every bind.
                jzvdStd.ivWechatFrient.setOnClickListener(v -> ShareVideoUtil.getInstance().
                        showShare(mContext,item.getUuid(),item.getTitle(),item.getContent()).setWXData());
                jzvdStd.ivWeChatRing.setOnClickListener(v -> ShareVideoUtil.getInstance().
                        showShare(mContext,item.getUuid(),item.getTitle(),item.getContent()).setWXCircle());
                jzvdStd.ivQQFriend.setOnClickListener(v -> ShareVideoUtil.getInstance().
                        showShare(mContext,item.getUuid(),item.getTitle(),item.getContent()).qqFriend());
                jzvdStd.ivQQSPace.setOnClickListener(v -> ShareVideoUtil.getInstance().
                        showShare(mContext,item.getUuid(),item.getTitle(),item.getContent()).qqSpace());
                jzvdStd.ivWeibo.setOnClickListener(v -> ShareVideoUtil.getInstance().
                        showShare(mContext,item.getUuid(),item.getTitle(),item.getContent()).shareWebo());
                break;
            default:
                break;
        }
        // The clicks are delivered through the base adapter's item-child click listener, so the
        // screen holding this adapter handles them.
        helper.addOnClickListener(R.id.iv_head_image,R.id.ll_star, R.id.ll_share, R.id.iv_icon_edit,R.id.iv_icon_ashcan);

    }

}
