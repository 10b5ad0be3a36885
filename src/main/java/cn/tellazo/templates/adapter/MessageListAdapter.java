/*
 * Binds message entries to rows of one caller-supplied layout; convert sets no views, so each row
 * shows only what the inflated layout contains.
 */
package cn.tellazo.templates.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.templates.entity.MessageEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 消息列表adapter
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder>{
    /**
     * The layout id and the possibly null list pass straight to BaseQuickAdapter, which uses that
     * one layout for every row.
     */
    public MessageListAdapter(int layoutResId, @Nullable List<MessageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageEntity item) {

    }
}
