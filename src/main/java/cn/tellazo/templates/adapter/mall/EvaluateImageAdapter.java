/*
 * Loads each image URL of a review into iv_image.
 */
package cn.tellazo.templates.adapter.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EvaluateImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContent;

    public EvaluateImageAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.mContent = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // Only when the list holds exactly 9 images is a resize query appended, asking for a
        // version bounded to 200 by 200; any other count loads the plain URL.
        if (getData().size()==9){
            PicUtils.loadNormal(item+"?imageView2/2/w/200/h/200",(ImageView)helper.getView(R.id.iv_image));
        }else {
            PicUtils.loadNormal(item, (ImageView) helper.getView(R.id.iv_image));
        }
    }
}
