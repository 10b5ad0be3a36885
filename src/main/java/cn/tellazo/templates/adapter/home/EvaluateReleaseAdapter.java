package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The pictures chosen for a comment, as thumbnails in the input popup; each one's delete icon is
 * an item child.
 */
public class EvaluateReleaseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EvaluateReleaseAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String path) {
        PicUtils.loadRoundPic(mContext, path, (ImageView) helper.getView(R.id.iv_image));
        helper.addOnClickListener(R.id.iv_delete);
    }
}
