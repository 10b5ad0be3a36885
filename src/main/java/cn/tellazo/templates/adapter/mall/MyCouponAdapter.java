/*
 * Binds coupon cards whose look depends on two modes: inType, fixed at construction, and type, set
 * later through setType. Each row shows the amount, name and validity range, then picks a gray or
 * red background and decides whether the receive button shows.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.MyCouponListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCouponAdapter extends BaseQuickAdapter<MyCouponListEntity.ListBean, BaseViewHolder> {

    /**
     * Starts at 0; rows already on screen reflect a new value only when they are bound again.
     */
    private int type;

    private int inType;

    public MyCouponAdapter(int layoutResId, @Nullable List<MyCouponListEntity.ListBean> data, int inType) {
        super(layoutResId, data);
        this.inType = inType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyCouponListEntity.ListBean item) {
        helper.setText(R.id.tv_coupon_price, UIUtil.priceHandle(item.getMoney()));
        helper.setText(R.id.tv_coupon_explain, item.getName());

        String start_time = item.getStart_time();
        String end_time = item.getEnd_time();
        // Both times must contain a space: the text before the first one is kept, and without a
        // space indexOf gives -1 and substring throws.
        start_time = start_time.substring(0, start_time.indexOf(" "));
        end_time = end_time.substring(0, end_time.indexOf(" "));
        helper.setText(R.id.tv_coupon_time, "有效期" + start_time + "-" + end_time);

        // inType 1 always hides the receive button; any other inType shows it unless type is 2. In
        // both cases type 2 gives the gray card and any other value the red one.
        if (inType == 1) {
            helper.getView(R.id.tv_coupon_receive).setVisibility(View.GONE);

            if (type == 2) {
                helper.getView(R.id.cl_layout).setBackgroundResource(R.mipmap.card_coupon_gray);
            } else {
                helper.getView(R.id.cl_layout).setBackgroundResource(R.mipmap.card_coupon_red);
            }

        } else {
            helper.getView(R.id.tv_coupon_receive).setVisibility(View.VISIBLE);

            if (type == 2) {
                helper.getView(R.id.cl_layout).setBackgroundResource(R.mipmap.card_coupon_gray);
                helper.getView(R.id.tv_coupon_receive).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.cl_layout).setBackgroundResource(R.mipmap.card_coupon_red);
                helper.getView(R.id.tv_coupon_receive).setVisibility(View.VISIBLE);
            }
        }

        // Registered on every row, although a GONE button receives no clicks.
        helper.addOnClickListener(R.id.tv_coupon_receive);
    }
}
