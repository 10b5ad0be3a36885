/*
 * Lists past search texts from any HistoryEntity subtype, each with an iv_close view whose clicks
 * go to the adapter's child click listener.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.HistoryEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MallHistoryAdapter<E extends HistoryEntity> extends BaseQuickAdapter<E, BaseViewHolder> {

    public MallHistoryAdapter(int layoutResId, @Nullable List<E> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, E item) {
        helper.addOnClickListener(R.id.iv_close);
        helper.setText(R.id.tv_history, item.getSearchText());

    }
}
