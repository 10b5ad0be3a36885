/*
 * Binds each EmojiEntity's unicode string as a cell's text, so the emoji is drawn by the system
 * font rather than from an image, one string per grid cell.
 */
package cn.tellazo.templates.emoji;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.templates.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The emoji grid: one character a cell.
 */
public class EmojiAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {

    public EmojiAdapter(int layoutResId, @Nullable List<EmojiEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EmojiEntity item) {
        helper.setText(R.id.tv_emoji, item.getUnicode());
    }
}
