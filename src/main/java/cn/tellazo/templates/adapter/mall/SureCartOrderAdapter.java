/*
 * Fills the confirm-order rows for cart products. Each row shows the image, title, spec, price,
 * count, chosen coupon, a row total and the integral count. The minus and plus buttons change the
 * item's integral in place and ask for a partial refresh with the "integral" payload.
 * convertPayloads answers that payload by rewriting only the number instead of rebinding the whole
 * row. Clicks on the coupon selector go to the adapter's child-click listener.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.CartSureOrderEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 购物车确认订单适配器
 */
public class SureCartOrderAdapter extends BaseQuickAdapter<CartSureOrderEntity.DataBean.ProductBean, BaseViewHolder> {

    /**
     * Step added or removed by each button press. It defaults to 1 and setIntegral changes it.
     */
    private int integral = 1;

    public SureCartOrderAdapter(int layoutResId, @Nullable List<CartSureOrderEntity.DataBean.ProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, CartSureOrderEntity.DataBean.ProductBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a normal full bind.
        if(payloads.isEmpty()) {
            convert(helper, item);
        } else {
            switch ((String) payloads.get(0)) {
                // Sent by the minus and plus buttons. Only the number text changes; the row total
                // is not recomputed here.
                case "integral": {
                    helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getIntegral()));

                    break;
                }
                default: {
                    convert(helper, item);
                }
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CartSureOrderEntity.DataBean.ProductBean item) {
        //查询控件
        ImageView ivShop = helper.getView(R.id.iv_shop_image);
        List<String> listImage = item.getProduct_img_src();
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImage.get(0), ivShop);
        }
        helper.setText(R.id.tv_shop_title, item.getTitle());
        helper.setText(R.id.tv_shop_specs, item.getStandard_name());
        helper.setText(R.id.tv_shop_price, UIUtil.priceHandle(item.getPrice()));
        helper.setText(R.id.tv_shop_count, "×" + item.getCount());
        helper.setText(R.id.tv_shop_coupon, !TextUtils.isEmpty(item.getCouponName())?item.getCouponName():"选择优惠券");
        helper.setText(R.id.tv_shop_total_count, "共" + item.getCount() + "件");

        // A non-empty coupon name is parsed as a number and subtracted from price × count. For
        // example, price "10", count 3 and coupon "5" give 30 − 5 = 25, so the name must be
        // numeric text.
        if (!TextUtils.isEmpty(item.getCouponName())){
            helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(item.getPrice()) * item.getCount() - Double.valueOf(item.getCouponName()))));
        }else {
            helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(item.getPrice()) * item.getCount())));
        }
        helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getIntegral()));

        helper.addOnClickListener(R.id.ll_select_coupon);

        LinearLayout linearLayout = helper.getView(R.id.ll_integral);
        LinearLayout selectLinearLayout = helper.getView(R.id.ll_select_coupon);


        //判断是否可用优惠券
        selectLinearLayout.setVisibility(item.getIs_coupon()==1?View.VISIBLE:View.GONE);


        //判断是否可用积分
        linearLayout.setVisibility(item.getIs_integral()==1?View.VISIBLE:View.GONE);


        // The listeners are set again on every bind so each lambda captures the item the row
        // currently shows. The minus button does nothing while the integral is 0.
        helper.getView(R.id.iv_reduce).setOnClickListener(v -> {
            if (item.getIntegral() == 0) return;
            item.setIntegral(item.getIntegral() - integral);
            notifyItemChanged(helper.getAdapterPosition(), "integral");
        });

        helper.getView(R.id.iv_add).setOnClickListener(v -> {
            item.setIntegral(item.getIntegral() + integral);
            notifyItemChanged(helper.getAdapterPosition(), "integral");
        });

        if (!TextUtils.isEmpty(item.getCouponName())){
            helper.setText(R.id.tv_shop_coupon, item.getCouponName());
        }
    }
    /**
     * Sets the step used by later button presses, not any item's integral.
     */
    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
