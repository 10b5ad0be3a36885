/*
 * Adapter for a browsing-history feed of text, image and video posts, where a row gets a date
 * header when it opens a time group. Full binds go through convert, while partial refreshes
 * carrying a "star" or "collect" payload update only the like or collect state. Edit mode, set by
 * setEdit, swaps the collect icon for a selection box. Clicking the box updates the item's select
 * flag and posts a SelectEvent on the default EventBus, and setSelectedAll marks every item and
 * rebinds all rows. Clicks on several child views are handed to the base adapter's child-click
 * listener.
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
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.event.SelectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareVideoUtil;
import cn.tellazo.templates.entity.person.NewsHistoryEntity;
import cn.tellazo.templates.video.ListJzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

public class BrowseHistoryAdapter extends BaseMultiItemQuickAdapter<NewsHistoryEntity.DataBean, BaseViewHolder> {

    /**
     * Each of these three is set to 1 in convert when its group's header is shown; initDate puts
     * all three back to 0.
     */
    private int today = 0;
    private int yesterday = 0;
    private int earlier = 0;
    /**
     * Read on every full bind to choose between the selection box and the collect icon.
     */
    private boolean isEdit = false;
    /**
     * Holds the last value passed to setSelectedAll.
     */
    private boolean isSelectedAll = false;


    /**
     * Item type 3 uses the text layout, 2 the image layout and 1 the video layout; the switch on
     * getItemViewType in convert uses the same numbers.
     */
    public BrowseHistoryAdapter(List<NewsHistoryEntity.DataBean> data) {
        super(data);
        addItemType(3, R.layout.item_home_text_history);
        addItemType(2, R.layout.item_home_image_history);
        addItemType(1, R.layout.item_home_video_history);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, NewsHistoryEntity.DataBean item, @NonNull List<Object> payloads) {
        // With no payload this is a full bind. Otherwise only the first payload is read, and it
        // must be a String because it is cast without a check.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            String pay = (String) payloads.get(0);
            switch (pay) {
                // Updates the like icon and count without touching the rest of the row.
                case "star":
                    View ivStar = helper.getView(R.id.iv_star);
                    ivStar.setSelected(item.getIs_support() == 1);
                    helper.setText(R.id.tv_star_count, String.valueOf( item.getSupport()));

                    break;
                case "collect":
                    ImageView ivCollect = helper.getView(R.id.iv_collect);
                    ivCollect.setImageResource(item.getIs_collect() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
                    break;
                // Any other payload leaves the row as it is.
                default:
                    break;
            }
        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsHistoryEntity.DataBean item) {
        ImageView ivCollect = helper.getView(R.id.iv_collect);
        ImageView ivSelected = helper.getView(R.id.iv_select_all);
        ivSelected.setSelected(item.isSelect());
        // The listener is set again on each bind and captures this bind's item, so a recycled view
        // toggles the item it now shows. Writing the state back to the item keeps later rebinds
        // and setSelectedAll consistent with it.
        ivSelected.setOnClickListener(v -> {
            ivSelected.setSelected(!ivSelected.isSelected());
            item.setSelect(ivSelected.isSelected());
            EventBus.getDefault().post(new SelectEvent());
        });
        // This is the only place isEdit is read, so a change made through setEdit shows only on
        // rows bound afterwards.
        if (isEdit) {
            ivSelected.setVisibility(View.VISIBLE);
            ivCollect.setVisibility(View.GONE);
        } else {
            ivSelected.setVisibility(View.GONE);
            ivCollect.setVisibility(View.VISIBLE);
        }

        TextView tvDate = helper.getView(R.id.tv_date);
        // Hidden first because holders are recycled; only a group's first row turns the header
        // back on.
        tvDate.setVisibility(View.GONE);
        // Each time group shows its header on its first row, the one whose previous row is of
        // another group, however often it is bound; tags other than 1 to 3 get none.
        int tag = UIUtil.getTimeTag(System.currentTimeMillis(), item.getCreate_time());
        // indexOf returns -1 when the item is not in mData, and head is then true, as it is for
        // the first row.
        int index = mData.indexOf(item);
        // Example: rows tagged 1, 1, 2 put headers at index 0 and 2 only, because the row before
        // index 1 also has tag 1.
        boolean head = index <= 0 || UIUtil.getTimeTag(System.currentTimeMillis(), mData.get(index - 1).getCreate_time()) != tag;
        switch (tag) {
            case 1:
                if (head) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText("今天");
                    today = 1;
                }
                break;
            case 2:
                if (head) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText("昨天");
                    yesterday = 1;
                }
                break;
            case 3:
                if (head) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText("更早");
                    earlier = 1;
                }
                break;
            default:
                break;
        }

        helper.setText(R.id.tv_name, item.getName());
        String label = item.getLabel();
        TextView tvLabel = helper.getView(R.id.tv_label);
        // An empty or null label hides both the label text and the iv_v badge.
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label, label);
            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }
        helper.setVisible(R.id.iv_v, !TextUtils.isEmpty(label));

        helper.setText(R.id.tv_content, item.getTitle());
        helper.setText(R.id.tv_star_count, String.valueOf( item.getSupport()));
        helper.setText(R.id.tv_evaluate_count, String.valueOf(item.getComment()));
        helper.setText(R.id.tv_share_count, String.valueOf(item.getReprint()));
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_head_image), item.getAvatar());
        ImageView ivBusiness = helper.getView(R.id.iv_business);
        // Any non-zero merchant value shows the badge.
        if (item.getIs_merchant() == 0) {
            ivBusiness.setVisibility(View.GONE);
        } else {
            ivBusiness.setVisibility(View.VISIBLE);
        }
        helper.setVisible(R.id.tv_my_attention, item.getIs_follow() == 1);

        // Collect and like state are set on every full bind so a recycled row never keeps the
        // previous item's state.
        ivCollect.setImageResource(item.getIs_collect() == 1 ? R.mipmap.icon_collection_select : R.mipmap.icon_collection_not_select);
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        // The view type matches the layout registered in the constructor; text rows of type 3 need
        // nothing extra.
        switch (helper.getItemViewType()) {
            case 3:
                break;
            case 2:
                RecyclerView rvImage = helper.getView(R.id.rv_image);
                // A new ListImageHolder is built on each bind to fill the nested image list from
                // the item's image sources.
                ListImageHolder listImageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
                listImageHolder.showImageList();

                break;
            case 1:
                ListJzvdStd jzvdStd = helper.getView(R.id.video_player);
                // The player gets the video URL resolved by PicUtils. The thumbnail shows the
                // cover image when there is one, and otherwise the video URL itself is loaded into
                // it.
                jzvdStd.setUp(PicUtils.getUrl(item.getVideo_src()), "", 0);
                if (!TextUtils.isEmpty(item.getCover_img())) {
                    Glide.with(mContext).load(PicUtils.getUrl(item.getCover_img())).into(jzvdStd.thumbImageView);
                } else {
                    Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).into(jzvdStd.thumbImageView);
                }
                // Only a tag of exactly 1 shows the tvIsOrigin mark.
                if (item.getTag() == 1) {
                    jzvdStd.tvIsOrigin.setVisibility(View.VISIBLE);
                } else {
                    jzvdStd.tvIsOrigin.setVisibility(View.GONE);
                }
                // Loads the video URL again with a blur transformation of radius 14 and sampling
                // 5, then sets the result as the player surface's background once it is ready.
                Glide.with(mContext).load(PicUtils.getUrl(item.getVideo_src())).dontAnimate().apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 5))).into(new SimpleTarget<Drawable>() {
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
        // These child views report their clicks through the base adapter's item-child click
        // listener instead of being handled here.
        helper.addOnClickListener(R.id.iv_head_image, R.id.iv_collect, R.id.ll_star,
                R.id.ll_evaluate, R.id.ll_share, R.id.tv_name);
    }

    /**
     * Stores the flag only and triggers no refresh.
     */
    public void setEdit(boolean isShow) {
        isEdit = isShow;
    }

    /**
     * Clears the three group flags; the header choice in convert does not depend on them.
     */
    public void initDate() {
        today = 0;
        yesterday = 0;
        earlier = 0;
    }

    /**
     * The id equals the adapter position, so a row's id changes whenever rows before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Writes the select flag into every item and then rebinds every row so the boxes match; an
     * empty list only notifies.
     */
    public void setSelectedAll(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelect(isSelectedAll);
        }
        notifyDataSetChanged();
    }


}
