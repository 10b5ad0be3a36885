/*
 * Binds each coupon entry to a list row: its amount, name, validity range, and a receive button
 * whose text, colour and enabled state depend on whether the coupon is already taken. The button's
 * click goes to the adapter's child-click listener, so the hosting screen does the actual
 * receiving.
 */
package cn.tellazo.templates.adapter.mall;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.UserCouponListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopCouponAdapter extends BaseQuickAdapter<UserCouponListEntity.ListBean, BaseViewHolder> {

    public ShopCouponAdapter(int layoutResId, @Nullable List<UserCouponListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserCouponListEntity.ListBean item) {
        helper.setText(R.id.tv_coupon_price, UIUtil.priceHandle(item.getMoney()));

        helper.setText(R.id.tv_coupon_explain, item.getName());

        String startTime = item.getStart_time();
        String endTime = item.getEnd_time();

        // Keeps only the text before the first space, so a value holding a date and a time shows
        // just the date part; both times are expected to contain a space.
        startTime = startTime.substring(0,startTime.indexOf(" "));
        endTime = endTime.substring(0,endTime.indexOf(" "));
        helper.setText(R.id.tv_coupon_time, "有效期"+ startTime+ "-"+ endTime);

        TextView buttonRecevie = helper.getView(R.id.tv_coupon_receive);
        helper.addOnClickListener(R.id.tv_coupon_receive);

        // An is_use of 0 means the coupon can still be received. Any other value shows it as taken
        // and disables the button, so its child click no longer fires.
        if (item.getIs_use() == 0) {
            buttonRecevie.setText("立即领取");
            buttonRecevie.setTextColor(Color.parseColor("#FF0336"));
            buttonRecevie.setEnabled(true);
        } else {
            buttonRecevie.setText("已领取");
            buttonRecevie.setEnabled(false);
            buttonRecevie.setTextColor(Color.parseColor("#666666"));
        }
    }
}
