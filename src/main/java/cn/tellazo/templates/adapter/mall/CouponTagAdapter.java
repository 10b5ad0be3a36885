/*
 * Supplies one view per coupon to a FlowLayout tag list, inflating item_shop_coupon and sizing its
 * text view to fit the coupon name.
 */
package cn.tellazo.templates.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tellazo.basiclib.widget.passwordview.Util;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.ShopDetailEntity;

import java.util.List;

public class CouponTagAdapter extends TagAdapter<ShopDetailEntity.CouponBean> {

    private Context mContext;

    public CouponTagAdapter(Context context, List<ShopDetailEntity.CouponBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, ShopDetailEntity.CouponBean couponBean) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_coupon, parent, false);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_coupon_name);
        Paint paint = tv.getPaint();
        // Width is the measured text width plus 16dp; height is descent minus ascent plus 16 raw
        // pixels, e.g. ascent -30 and descent 8 give 38 + 16 = 54 px.
        int width = (int) paint.measureText(couponBean.getName());
        int height = (int) -(paint.ascent() - paint.descent());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dp2px(mContext, 16) +width, height + 16);
        // The tag is centered, with 5dp side margins and 3dp top and bottom margins.
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = Util.dp2px(mContext, 5);
        lp.rightMargin = Util.dp2px(mContext, 5);
        lp.bottomMargin = Util.dp2px(mContext, 3);
        lp.topMargin = Util.dp2px(mContext, 3);
        tv.setLayoutParams(lp);
        // The text is measured with the view's own paint, so the size computed above matches the
        // name set here.
        tv.setText(couponBean.getName());

        return rootView;
    }
}
