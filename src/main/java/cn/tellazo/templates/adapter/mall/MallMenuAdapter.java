/*
 * Shows mall entrance entries as a title with a rounded picture, one cell per
 * EntranceListEntity.DataBean.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.EntranceListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MallMenuAdapter extends BaseQuickAdapter<EntranceListEntity.DataBean, BaseViewHolder> {

    public MallMenuAdapter(int layoutResId, @Nullable List<EntranceListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EntranceListEntity.DataBean item) {
        helper.setText(R.id.tv_title,item.getName());
        // mContext here is the base adapter's context field, not a context passed to the
        // constructor.
        PicUtils.loadRoundPic(mContext,item.getImg_src(),(ImageView) helper.getView(R.id.iv_image));
    }
}
