/*
 * Renders one page of a plain image banner whose data is an image address: createView inflates the
 * layout and binds its image view, and onBind loads the given string into it, ignoring the
 * position.
 */
package cn.tellazo.templates.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.banner.VH;
import cn.tellazo.templates.R;

public class BannerItemView implements VH<String> {
    @BindView(R.id.iv_img)
    ImageView mIvImg;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.banner_item, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onBind(View view, String data, int position) {
        PicUtils.loadNormal(data,mIvImg);
    }
}
