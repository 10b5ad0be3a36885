/*
 * Shows user search results as rows with each user's avatar and name. No child views are
 * registered for clicks, so only whole-row taps are reported.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.InformationEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchHeadUserAdapter extends BaseQuickAdapter<InformationEntity.UserBean, BaseViewHolder> {


    public SearchHeadUserAdapter(int layoutResId, @Nullable List<InformationEntity.UserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InformationEntity.UserBean item) {

        PicUtil.setHeadPhoto((ImageView) helper.getView(R.id.iv_user_head), item.getAvatar());
        helper.setText(R.id.tv_user_name, item.getName());

    }
}
