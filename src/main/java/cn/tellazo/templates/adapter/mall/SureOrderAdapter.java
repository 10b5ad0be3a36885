/*
 * Binds the rows of the product order screen and lets the user spend integral per product, by the
 * minus and plus buttons or by typing into the number field. Every change is written to the item's
 * integral and reported through IntegralChangeCallback. Button changes also refresh the row with
 * the "integral" payload, which rewrites only the number and the total. The row total is unit
 * price × count, minus the coupon amount when one is chosen, minus integral × mIntegralRatio. The
 * limit, ratio and step fields are read when events fire, so they should be set before the user
 * interacts.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.SureOrderEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/*
* 商品下单界面订单适配器
* */
public class SureOrderAdapter extends BaseQuickAdapter<SureOrderEntity.ProductBean, BaseViewHolder> {

    /**
     * Money value of one integral point. For example, 200 points at 0.01 take 2 off the total; the
     * default 0 takes nothing off.
     */
    private double mIntegralRatio;
    /**
     * Upper bound for each item's integral. With the default 0, the plus button only shows its
     * toast and typed values above 0 are cut to 0.
     */
    private int maxIntegral = 0;
    /**
     * Step for each minus or plus press; setIntegral changes it.
     */
    private int integral = 1;
    /**
     * Stays null with the two-argument constructor, which is why every call site checks it first.
     */
    private IntegralChangeCallback callback;

    public void setMaxIntegral(int integral) {
        this.maxIntegral = integral;
    }

    public SureOrderAdapter(int layoutResId, @Nullable List<SureOrderEntity.ProductBean> data) {
        super(layoutResId, data);
    }

    public SureOrderAdapter(int layoutResId, @Nullable List<SureOrderEntity.ProductBean> data, IntegralChangeCallback listener) {
        super(layoutResId, data);
        callback = listener;
    }

    public void setIntegralRatio(double ratio) {
        this.mIntegralRatio = ratio;
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, SureOrderEntity.ProductBean item, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // The "integral" payload comes from the buttons below; any other payload falls back to
            // a full bind.
            switch ((String) payloads.get(0)) {
                case "integral": {
                    helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getIntegral()));
                    SureOrderEntity.ProductBean.StandardBean standardBean = item.getStandard();
                    // As in convert, the total is set only when the product has a standard.
                    if (standardBean != null && !TextUtils.isEmpty(item.getCouponName())){
                        // Worked total: price "30", count 2, coupon "5", integral 100 and ratio
                        // 0.01 give 60 − 5 − 1 = 54.
                        helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(standardBean.getPrice()) * item.getCount() - Double.valueOf(item.getCouponName()) -Double.valueOf(item.getIntegral()*mIntegralRatio))));
                    }else if (standardBean != null) {
                        helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(standardBean.getPrice()) * item.getCount()- Double.valueOf(item.getIntegral()*mIntegralRatio))));
                    }


                    break;
                }
                default: {
                    convert(helper, item);
                }
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SureOrderEntity.ProductBean item) {
        helper.setText(R.id.tv_shop_title, item.getTitle());
        helper.setText(R.id.tv_shop_count, "×" + item.getCount());
        helper.setText(R.id.tv_shop_total_count, "共" + item.getCount() + "件");
        // A recycled row first drops the watcher it had for the item it showed before, so setting
        // and typing its number reach only this item.
        EditText etNumber = helper.getView(R.id.tv_item_shop_number);
        etNumber.removeTextChangedListener((TextWatcher) etNumber.getTag(R.id.tv_item_shop_number));
        helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getIntegral()));
        SureOrderEntity.ProductBean.StandardBean standardBean = item.getStandard();

        List<String> listImage = item.getImg_src();
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(mContext, listImage.get(0), (ImageView) helper.getView(R.id.iv_shop_image));
        }
        // Without a standard, the spec, price and total texts are left as they were.
        if (standardBean != null) {
            helper.setText(R.id.tv_shop_specs, standardBean.getName());
            helper.setText(R.id.tv_shop_price, UIUtil.priceHandle(standardBean.getPrice()));
            if (!TextUtils.isEmpty(item.getCouponName())){
                helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(standardBean.getPrice()) * item.getCount() -Double.valueOf(item.getCouponName())- Double.valueOf(item.getIntegral() * mIntegralRatio))));
            }else{
                helper.setText(R.id.tv_shop_total_price, UIUtil.priceHandle(String.valueOf(Double.valueOf(standardBean.getPrice()) * item.getCount() - Double.valueOf(item.getIntegral() * mIntegralRatio))));
            }
        }


        helper.addOnClickListener(R.id.tv_shop_coupon);

        //判断是否可用积分
        boolean isIntegral = false;
        // Integral use is enabled only by the string "1". Otherwise the setting frame is hidden
        // and the tip is shown in its place; coupons below follow the same rule.
        if (!TextUtils.isEmpty(item.getIs_integral())&&item.getIs_integral().equals("1")){
            isIntegral = true;
        }
        helper.setVisible(R.id.ll_scoreSettingFrame,isIntegral);
        helper.setVisible(R.id.tv_scoreTip,!isIntegral);
        //判断是否可用优惠券
        boolean isCoupon = false;
        if (!TextUtils.isEmpty(item.getIs_coupon())&&item.getIs_coupon().equals("1")){
            isCoupon = true;
        }
        helper.setVisible(R.id.tv_shop_coupon,isCoupon);
        helper.setVisible(R.id.tv_couponTip,!isCoupon);

        // The callback runs after the item is updated, so the listener sees the new integral.
        // Stepping stops at 0 and at maxIntegral, also when the step does not divide them.
        helper.getView(R.id.iv_reduce).setOnClickListener(v -> {
            if (item.getIntegral() == 0) return;
            // With integral 3 and step 5, the result is max(−2, 0) = 0.
            item.setIntegral(Math.max(item.getIntegral() - integral, 0));
            notifyItemChanged(helper.getAdapterPosition(), "integral");
            if (null != callback) {
                callback.IntegralChanged();
            }

        });

        helper.getView(R.id.iv_add).setOnClickListener(v -> {
            // Adding stops at maxIntegral, and a toast explains why.
            if (item.getIntegral() == maxIntegral) {
                ToastUtils.showShort("已是可用最大积分");
                return;
            }
            // With integral 95, step 10 and a maximum of 100, the result is min(105, 100) = 100.
            item.setIntegral(Math.min(item.getIntegral() + integral, maxIntegral));
            notifyItemChanged(helper.getAdapterPosition(), "integral");
            if (null != callback) {
                callback.IntegralChanged();
            }

        });
        // Any setText on the field runs this watcher, including the payload refresh after a button
        // press. The watcher then writes the same value back and calls the callback a second time.
        TextWatcher integralWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field writes "0". That setText re-enters the watcher, which parses
                // "0" and sets 0 again.
                if (TextUtils.isEmpty(s.toString())) {
                    ((EditText)helper.getView(R.id.tv_item_shop_number)).setText("0");
                    item.setIntegral(0);
                    if (null != callback) {
                        callback.IntegralChanged();
                    }
                } else {
                    try {
                        int num = Integer.parseInt(s.toString());
                        // With a maximum of 100, typing 150 shows the toast, replaces the text
                        // with "100" and stores 100. The re-entry sees 100, which is not above the
                        // limit, so it does not loop.
                        if (num > maxIntegral) {
                            ToastUtils.showShort("最多可用" + maxIntegral + "积分");
                            ((EditText)helper.getView(R.id.tv_item_shop_number)).setText("" + maxIntegral);
                            item.setIntegral(maxIntegral);
                        } else {
                            item.setIntegral(num);
                        }
                        if (null != callback) {
                            callback.IntegralChanged();
                        }
                    }catch (Exception ignored){
                    }
                }
            }
        };
        // The watcher is stored in the view's tag so the next bind of this row can remove it.
        etNumber.setTag(R.id.tv_item_shop_number, integralWatcher);
        etNumber.addTextChangedListener(integralWatcher);

        if (!TextUtils.isEmpty(item.getCouponName())){
            helper.setText(R.id.tv_shop_coupon, item.getCouponName());
        }
    }

    /**
     * Sets the button step, not an item's integral.
     */
    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * Called with no arguments after an item's integral changes, so the listener has to read the
     * new values from the items itself.
     */
    public interface IntegralChangeCallback {

        void IntegralChanged();

    }
}
