/*
 * Binds one review row: author name and avatar, time, text, a thumbs-up value, a like icon and an
 * image strip built by ListImageMallHolder.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.ListImageMallHolder;
import cn.tellazo.templates.entity.EvaluateDetailsEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EvaluateDetailsAdapter extends BaseQuickAdapter<EvaluateDetailsEntity.ListBean, BaseViewHolder> {

    public EvaluateDetailsAdapter(int layoutResId, @Nullable List<EvaluateDetailsEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EvaluateDetailsEntity.ListBean item) {
        helper.setText(R.id.iv_user_name, item.getUser_name());
        helper.setText(R.id.iv_time, item.getCreate_time());
        helper.setText(R.id.tv_content, item.getContent());
        // getThumbs_up() feeds both the shown number and the icon state below.
        helper.setText(R.id.tv_star, String.valueOf(item.getThumbs_up()));

        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_user_avatar), item.getUser_avatar());

        // The icon is selected only when the value is exactly 1.
        helper.getView(R.id.iv_star).setSelected(item.getThumbs_up() == 1);

        // A new holder is created on each bind around the recycled rv_image view, so its images
        // always follow the current item.
        new ListImageMallHolder(mContext, helper.getView(R.id.rv_image), item.getImg_src_list()).showImageList();

        // Clicks on ll_star go to the adapter's child click listener.
        helper.addOnClickListener(R.id.ll_star);
    }
}
