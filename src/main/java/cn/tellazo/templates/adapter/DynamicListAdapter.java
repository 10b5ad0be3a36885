/*
 * Feeds a RecyclerView of dynamic posts, choosing one of three row layouts per item: text, image
 * grid or video. A full bind runs convert, which fills the author header, counters and state icons
 * shared by all three layouts, then the part specific to the row type. Callers can redraw only the
 * like or collection state by notifying a change with a "star" or "collect" payload, which
 * convertPayloads handles without rebinding the whole row. Child views registered at the end of
 * convert report their clicks back through the adapter's child-click listener.
 */
package cn.tellazo.templates.adapter;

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
import cn.tellazo.templates.entity.home.DynamicEntity;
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
 * 动态列表adapter
 */
public class DynamicListAdapter extends BaseMultiItemQuickAdapter<DynamicEntity.InformationBean, BaseViewHolder> {

    /**
     * BaseMultiItemQuickAdapter picks the layout from each item's item type, so beans must report
     * 3 for text, 2 for images and 1 for video; an unregistered type has no layout here.
     */
    public DynamicListAdapter(List<DynamicEntity.InformationBean> data) {
        super(data);
        addItemType(3, R.layout.item_home_text);
        addItemType(2, R.layout.item_home_image);
        addItemType(1, R.layout.item_home_video);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, DynamicEntity.InformationBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a plain full bind requested by RecyclerView.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Only the first payload is read and it is treated as a String; "star" refreshes the
            // like icon and count, "collect" swaps the collection icon, and any other string falls
            // back to a full convert.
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

    /**
     * Writes the parts shared by all three layouts first, so the view ids used before the type
     * switch must exist in every registered layout.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicEntity.InformationBean item) {
        helper.setText(R.id.tv_name, item.getName());
        String label = item.getLabel();
        TextView tvLabel = helper.getView(R.id.tv_label);
        // Rows are recycled, so both branches set the label's visibility; an empty or null label
        // hides it.
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label, label);
            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }
        // The badge follows the same test as the label, so a row shows both or neither.
        helper.setVisible(R.id.iv_v, !TextUtils.isEmpty(label));

        helper.setText(R.id.tv_content, item.getTitle());
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        ImageView ivBusiness = helper.getView(R.id.iv_business);
        // 0 removes the badge from the layout. Any other value (a merchant) shows it.
        if (item.getIs_merchant() == 0) {
            ivBusiness.setVisibility(View.GONE);
        } else {
            ivBusiness.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        // The follow marker is visible only when is_follow is exactly 1; any other value hides it.
        helper.setVisible(R.id.tv_my_attention, item.getIs_follow() == 1);
        ImageView ivCollect = helper.getView(R.id.iv_collect);
        ivCollect.setImageResource(item.getIs_collection() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        // Dispatches on the view type the row was created with; text rows (3) need nothing beyond
        // the shared fields.
        switch (helper.getItemViewType()) {
            case 3:
                break;
            case 2:
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                // A new ListImageHolder is built on every bind and handed the nested RecyclerView
                // with this item's image list.
                ListImageHolder listImageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                listImageHolder.showImageList();
                break;
            case 1:
                //拿到播放器实例
                ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                // The player gets the video URL after PicUtils.getUrl resolves it, with an empty
                // title.
                jzvdStd.setUp(PicUtils.getUrl(item.getVideo_src()), "", 0);
                // The thumbnail request points at the same resolved video URL, since this bean
                // offers no separate cover here.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);

                // A blurred copy of the same source, radius 14 with sampling 5, becomes the
                // background of the player's surface container once Glide delivers it.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate().apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        jzvdStd.surfaceContainer.setBackground(resource);
                    }
                });


                // The origin tag shows only for tag 1 and is removed from the layout for every
                // other value.
                jzvdStd.tvIsOrigin.setVisibility(item.getTag() == 1 ? View.VISIBLE : View.GONE);

                // Each share listener is reassigned on every bind and captures this row's item, so
                // a recycled player shares the post it currently shows; all five call showShare
                // with the same uuid, title and content and differ only in the target method
                // called afterwards.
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
        // Registering these ids makes their clicks reach the adapter's item-child click listener,
        // where the caller tells them apart by view id.
        helper.addOnClickListener(R.id.iv_head_image, R.id.iv_collect, R.id.ll_star, R.id.ll_evaluate, R.id.ll_share, R.id.tv_name);
    }

}
