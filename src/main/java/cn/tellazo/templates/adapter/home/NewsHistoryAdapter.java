/*
 * Shows saved search terms one per row, each with a close icon.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.MallHistoryEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsHistoryAdapter extends BaseQuickAdapter<MallHistoryEntity, BaseViewHolder> {


    public NewsHistoryAdapter(int layoutResId, @Nullable List<MallHistoryEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MallHistoryEntity item) {

        // A tap on the close icon is reported through the adapter's child-click listener; the
        // adapter itself removes nothing.
        helper.addOnClickListener(R.id.iv_close);
        helper.setText(R.id.tv_history, item.getSearchText());
    }
}
