/*
 * Binds search results into one list that uses three layouts picked by item type: text, an image
 * grid, or a video player. convert fills the shared author header, counters and collect/like
 * state, then the body for that type. For video rows it sizes the player's container from the
 * video's width and height. convertPayloads handles partial refreshes: "collect" updates only the
 * collect icon and "star" updates only the like state, while anything else rebinds the whole row.
 * Header and action taps are registered as child clicks for the owning screen.
 */
package cn.tellazo.templates.adapter.home;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareVideoUtil;
import cn.tellazo.templates.entity.home.InformationEntity;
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

public class HomeSearchListAdapter extends BaseMultiItemQuickAdapter<InformationEntity.DataBean, BaseViewHolder> {

    /**
     * Each DataBean's type number selects the layout registered here.
     */
    public HomeSearchListAdapter(List<InformationEntity.DataBean> data) {
        super(data);
        // 3: text, 2: image, 1: video
        addItemType(3, R.layout.item_home_text);
        addItemType(2, R.layout.item_home_image);
        addItemType(1, R.layout.item_home_video);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, final InformationEntity.DataBean item, @NonNull List<Object> payloads) {
        // No payload means a plain notifyItemChanged, so the whole row is rebound.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Payloads must be Strings, and only the first one is read.
            String pay = (String) payloads.get(0);
            switch (pay) {
                // "collect" swaps only the collect icon, leaving the video and the images
                // untouched.
                case "collect":
                    //是否收藏
                    ImageView ivCollect = helper.getView(R.id.iv_collect);
                    ivCollect.setImageResource(item.getIs_collect() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
                    break;
                // "star" refreshes the like icon and its count together, so they stay consistent.
                case "star":
                    helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
                    helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
                    break;
                // An unknown payload falls back to a full rebind.
                default:
                    convert(helper, item);
                    break;
            }
        }
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, final InformationEntity.DataBean item) {
        //用户名
        helper.setText(R.id.tv_name, item.getName());
        //标签
        String label = item.getLabel();
        TextView tvLabel = (TextView) helper.getView(R.id.tv_label);
        // A non-empty label shows both the label text and the iv_v badge. An empty or null label
        // removes the label from the layout.
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label, label);
            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }
        // setVisible uses INVISIBLE, so the badge keeps its space even when the label is GONE.
        helper.setVisible(R.id.iv_v, !TextUtils.isEmpty(label));
        //文章内容
        helper.setText(R.id.tv_content, item.getTitle());
        //用户头像
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        // 0 removes the badge from the layout. Any other value (a merchant) shows it.
        ImageView ivBusiness = helper.getView(R.id.iv_business);//是否商家
        if (item.getIs_merchant() == 0) {
            ivBusiness.setVisibility(View.GONE);
        } else {
            ivBusiness.setVisibility(View.VISIBLE);
        }
        //是否已关注
        helper.setVisible(R.id.tv_my_attention, item.getIsfollow() == 1);

        //点赞数量
        helper.setText(R.id.tv_star_count, String.valueOf(item.getSupport()));
        //评论数量
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));

        //分享数量
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        //是否收藏
        ImageView ivCollect = helper.getView(R.id.iv_collect);
        // Both outcomes set a drawable, so recycled rows never show a stale collect icon.
        ivCollect.setImageResource(item.getIs_collect() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
        //是否点赞
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        // Text rows (type 3) need nothing beyond the shared parts bound above.
        switch (helper.getItemViewType()) {
            case 3:
                break;
            case 2:
                //加载图片
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                // The image grid is rebuilt from img_src on each bind.
                ListImageHolder imageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                imageHolder.showImageList();
                break;
            case 1:
                final ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                //动态设置控件高度
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.ll_video_parent).getLayoutParams();
                // A portrait video (width less than height) gets a 419dp container and vertical
                // fullscreen. Any other case, including square video or an unknown size of 0, gets
                // 230dp. For example, 720x1280 gives 419dp, while 1280x720 and 0x0 both give
                // 230dp.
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
                // The params are set back on the view so the new height takes effect. Every branch
                // sets both the height and the fullscreen flag, so a recycled holder never keeps
                // the previous row's size.
                helper.getView(R.id.ll_video_parent).setLayoutParams(lp);
                // One resolved URL serves as the player source, the thumbnail and the blurred
                // backdrop.
                jzvdStd.setUp(PicUtils.getUrl(item.getVideo_src()), "", 0);
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);
                // The frame is blurred with radius 14 on an image downsampled by 5, then set as
                // the surface container's background when it loads.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate()
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 5)))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                jzvdStd.surfaceContainer.setBackground(resource);
                            }
                        });
                // The tag text is always shown here: "原创" when tag is 1, "转载" for any other value.
                jzvdStd.tvIsOrigin.setText(item.getTag() == 1 ? "原创" : "转载");
                // The share listeners are reset on each bind and capture this item. The final
                // chained call picks WeChat, Moments, QQ, QZone or Weibo.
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
        // These taps reach the adapter's item-child click listener, which tells them apart by view
        // id.
        helper.addOnClickListener(R.id.iv_head_image, R.id.iv_collect, R.id.ll_star, R.id.ll_evaluate, R.id.ll_share,
                R.id.tv_name);
    }
}
