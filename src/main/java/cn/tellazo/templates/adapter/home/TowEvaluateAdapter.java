/*
 * Renders second-level comment rows with the same view ids as the comment adapter: avatar, name,
 * time, like count and state, text and an image strip. The author badge is always hidden here, and
 * taps on the like area and avatar go to the adapter's child-click listener.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.entity.home.TowEvaluateEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TowEvaluateAdapter extends BaseQuickAdapter<TowEvaluateEntity.ListBean, BaseViewHolder> {
    public TowEvaluateAdapter(int layoutResId, @Nullable List<TowEvaluateEntity.ListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TowEvaluateEntity.ListBean item) {

        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.tv_evaluate_avatar),item.getAvatar());
        helper.setText(R.id.tv_evaluate_name,item.getName());
        helper.setVisible(R.id.tv_author,false);
        helper.setText(R.id.tv_evaluate_time,item.getCreate_time());
        helper.setText(R.id.tv_evaluate_star,String.valueOf(item.getSupport()));
        helper.setText(R.id.tv_content,UIUtil.textConversionBrow(item.getContent()));
        // The star is selected only when the like flag equals 1, beside the raw like total, so a
        // liked reply with 4 likes shows a selected star and "4".
        helper.getView(R.id.iv_star).setSelected(item.getIs_support()==1);
        helper.addOnClickListener(R.id.ll_star,R.id.tv_evaluate_avatar);

        RecyclerView rvImage=helper.getView(R.id.rv_image);
        // A fresh image holder on each bind ties the nested list to this reply's images when the
        // row is recycled.
        ListImageHolder listImageHolder = new ListImageHolder(this.mContext,rvImage,item.getImg_src());
        listImageHolder.showImageList();
    }
}
