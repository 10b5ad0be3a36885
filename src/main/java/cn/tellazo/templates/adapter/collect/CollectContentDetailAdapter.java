/*
 * Binds the entries of a collection folder into one list that uses three layouts, chosen by each
 * item's type: text only, an image grid, or a video player. The constructor maps each type number
 * to its layout. convert fills the shared author header, counters and collect/like state, then the
 * body for that type. convertPayloads lets a partial refresh tagged "star" touch only the like
 * count and icon. Taps on the avatar, name, collect, like, comment and share areas are registered
 * with the base adapter, so the screen that owns the list handles them through its child-click
 * listener.
 */
package cn.tellazo.templates.adapter.collect;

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
import cn.tellazo.templates.entity.CollectDetailEntity;
import cn.tellazo.templates.video.ListJzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 收藏夹详情
 */
public class CollectContentDetailAdapter extends BaseMultiItemQuickAdapter<CollectDetailEntity.DataBean, BaseViewHolder> {

    /**
     * The type number that each DataBean reports picks one of the three layouts registered here.
     */
    public CollectContentDetailAdapter(List<CollectDetailEntity.DataBean> data) {
        super(data);
        // 3: text, 2: image, 1: video
        addItemType(3, R.layout.item_home_text);
        addItemType(2, R.layout.item_home_image);
        addItemType(1, R.layout.item_home_video);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, final CollectDetailEntity.DataBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a plain notifyItemChanged with no payload, so the row is
        // fully rebound.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Payloads must be Strings, because of the cast. Only the first one is read, so any
            // payloads queued after it are ignored.
            String pay = (String) payloads.get(0);
            switch (pay) {
                // A "star" refresh updates only the like count and the like icon, so the images
                // and the video player are not set up again.
                case "star":
                    helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
                    helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
                    break;
                // Any other payload string falls back to a full rebind.
                default:
                    convert(helper, item);
                    break;
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final CollectDetailEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // One label value drives both the label text and the iv_v badge. Both are shown only when
        // the label is non-empty.
        String label = item.getLabel();
        TextView tvLabel = (TextView) helper.getView(R.id.tv_label);
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label, label);
            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }
        // BaseViewHolder.setVisible hides a view with INVISIBLE, so the badge keeps its space,
        // unlike the label, which uses GONE.
        helper.setVisible(R.id.iv_v, !TextUtils.isEmpty(label));
        helper.setText(R.id.tv_content, item.getTitle());
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        ImageView ivBusiness = helper.getView(R.id.iv_business);
        // Merchant badge: GONE when is_merchant is 0. Any other value shows it.
        if (item.getIs_merchant() == 0) {
            ivBusiness.setVisibility(View.GONE);
        } else {
            ivBusiness.setVisibility(View.VISIBLE);
        }
        // Counts go through String.valueOf because setText with a bare int would be read as a
        // string resource id.
        helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        helper.setVisible(R.id.tv_my_attention, item.getIs_follow() == 1);
        ImageView ivCollect = helper.getView(R.id.iv_collect);
        // Both branches set an image, so a recycled holder never keeps the previous row's collect
        // icon.
        ivCollect.setImageResource(item.getIs_collect() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        // Type 3 (text) needs nothing beyond the shared header and counters.
        switch (helper.getItemViewType()) {
            case 3:
                break;
            case 2:
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                // A new ListImageHolder is built over img_src on every bind, so the grid always
                // reflects the item currently bound.
                ListImageHolder imageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                imageHolder.showImageList();
                break;
            case 1:
                final ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                // One resolved URL feeds three things: the player source, the thumbnail and the
                // blurred backdrop.
                jzvdStd.setUp(PicUtils.getUrl(item.getVideo_src()), "", 0);
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);
                // BlurTransformation(14, 5) is a blur radius of 14 applied on an image downsampled
                // by 5. The result is set as the surface background when it is ready.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate()
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 5)))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                jzvdStd.surfaceContainer.setBackground(resource);
                            }
                        });
                // The origin tag is shown only when tag is 1, and removed from the layout
                // otherwise.
                jzvdStd.tvIsOrigin.setVisibility(item.getTag() == 1 ? View.VISIBLE : View.GONE);
                // The share listeners are reattached on each bind and capture this item, so a tap
                // shares the row currently shown. The last call in the chain picks the channel.
                jzvdStd.ivWechatFrient.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance().showShare(mContext, item.getUuid(), item.getTitle(), item
                            .getContent()).setWXData();
                });
                jzvdStd.ivWeChatRing.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance().showShare(mContext, item.getUuid(), item.getTitle(), item
                            .getContent()).setWXCircle();
                });
                jzvdStd.ivQQFriend.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance().showShare(mContext, item.getUuid(), item.getTitle(), item
                            .getContent()).qqFriend();
                });
                jzvdStd.ivQQSPace.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance().showShare(mContext, item.getUuid(), item.getTitle(), item
                            .getContent()).qqSpace();
                });
                jzvdStd.ivWeibo.setOnClickListener(v -> {
                    ShareVideoUtil.getInstance().showShare(mContext, item.getUuid(), item.getTitle(), item
                            .getContent()).shareWebo();
                });
                break;
        }
        // Taps on these child views go to the adapter's item-child click listener, not the row
        // click.
        helper.addOnClickListener(R.id.iv_head_image, R.id.iv_collect, R.id.ll_star, R.id.ll_evaluate, R.id.ll_share,
                R.id.tv_name);
    }

}
