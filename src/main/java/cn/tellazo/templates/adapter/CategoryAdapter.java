/*
 * Binds category list entries to rows of one caller-supplied layout; convert sets no views, so
 * every row shows only what the inflated layout itself contains.
 */
package cn.tellazo.templates.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.templates.entity.CategoryEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 分类adapter
 */

public class CategoryAdapter extends BaseQuickAdapter<CategoryEntity.ListBean, BaseViewHolder> {
    /**
     * The layout id and the possibly null starting list go unchanged to BaseQuickAdapter, which
     * inflates that one layout for every row.
     */
    public CategoryAdapter(int layoutResId, @Nullable List<CategoryEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CategoryEntity.ListBean item) {

    }
}
