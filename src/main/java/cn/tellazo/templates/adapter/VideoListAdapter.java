/*
 * Binds each LocalMedia to a grid cell, showing the record label when the item has no path or
 * loading the path into the image with Glide otherwise.
 */
package cn.tellazo.templates.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.templates.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The device's videos in a grid. The first entry has no path: it is the "record" cell.
 */
public class VideoListAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public VideoListAdapter(int layoutResId, @Nullable List<LocalMedia> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LocalMedia item) {
        // Only a null path marks the record cell; an empty string is still loaded as a video.
        boolean record = item.getPath() == null;
        helper.setVisible(R.id.tv_record, record);
        ImageView image = helper.getView(R.id.iv_image);
        if (record) {
            // The image is cleared because a recycled holder may still show a previous video's
            // frame.
            image.setImageDrawable(null);
        } else {
            Glide.with(mContext).load(item.getPath()).into(image);
        }
    }
}
