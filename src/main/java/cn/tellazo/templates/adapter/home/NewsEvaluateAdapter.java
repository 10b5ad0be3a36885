/*
 * Renders comment rows with avatar, name, author badge, time, like count and state, text, reply
 * count and an image strip. A partial rebind path lets a like change refresh only the count and
 * star icon instead of the whole row. Avatar and like-area taps go to the adapter's child-click
 * listener.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.entity.home.EvaluateListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsEvaluateAdapter extends BaseQuickAdapter<EvaluateListEntity.DataBean, BaseViewHolder> {


    public NewsEvaluateAdapter(int layoutResId, @Nullable List<EvaluateListEntity.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, EvaluateListEntity.DataBean item, @NonNull List<Object> payloads) {

        // With no payload the row is fully rebound through convert.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Only the first payload is read, and it must be a String; "star" is the only value
            // with its own branch, and any other string falls back to a full bind. A change sent
            // with "star" updates the counter and star while avatar, text and images stay as they
            // were.
            String payload = (String) payloads.get(0);
            switch (payload) {
                case "star":
                    helper.setText(R.id.tv_evaluate_star, String.valueOf(item.getSupport()));
                    helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
                    break;
                default:
                    convert(helper, item);
                    break;
            }

        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EvaluateListEntity.DataBean item) {
        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.tv_evaluate_avatar), item.getAvatar());
        helper.setText(R.id.tv_evaluate_name, item.getName());
        helper.setVisible(R.id.tv_author, item.getIs_author() == 1);
        helper.setText(R.id.tv_evaluate_time, item.getCreate_time());
        helper.setText(R.id.tv_evaluate_star, String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_content, UIUtil.textConversionBrow(item.getContent()));
        // At zero replies the reply block is hidden; otherwise its text is the count plus a
        // Chinese suffix meaning replies, such as "3条回复".
        if (item.getReply_number() == 0) {
            helper.getView(R.id.ll_evaluate_reply).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_evaluate_reply).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_evaluate_reply, item.getReply_number() + "条回复");
        helper.getView(R.id.iv_star).setSelected(item.getIs_support() == 1);
        helper.addOnClickListener(R.id.tv_evaluate_avatar, R.id.ll_star);
        RecyclerView rvImage = helper.getView(R.id.rv_evaluate_image_list);

        // A new image holder is built on every bind, so the nested list shows this item's images
        // even in a recycled row.
        ListImageHolder listImageHolder = new ListImageHolder(mContext, rvImage, item.getImg_src());
        listImageHolder.showImageList();

    }


}
