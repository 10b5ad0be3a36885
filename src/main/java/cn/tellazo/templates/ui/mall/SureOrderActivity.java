/*
 * Shows an order-confirmation screen for one product and takes it through order creation and
 * payment. On start it loads the money-per-point ratio, then fetches the order preview (address,
 * product, total, points balance) and fills the header view and the product list. The adapter gets
 * this activity as its IntegralChangeCallback, and IntegralChanged turns the points and coupons on
 * the products into the shown total and the points to send. A coupon screen opened for result and
 * EventBus address events update that shared state. Confirming needs an address, then a popup
 * picks WeChat or Alipay, the order is created, and its id is sent to a payment request whose
 * reply drives the chosen SDK or ends straight in a success dialog that closes the screen.
 */
package cn.tellazo.templates.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.callback.DKCallBackBoolean;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.entity.AddressEntity;
import cn.tellazo.event.PayResultEntity;
import cn.tellazo.event.UpdateAddressEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.SureOrderAdapter;
import cn.tellazo.templates.entity.mall.AliPayEntity;
import cn.tellazo.templates.entity.mall.CommitOrderEntity;
import cn.tellazo.templates.entity.mall.SureOrderEntity;
import cn.tellazo.templates.entity.mall.WeChatEntity;
import cn.tellazo.templates.entity.person.IntegralEntity;
import cn.tellazo.templates.ui.mall.holder.PaySelectHolder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
@Route(path = "/mall/sure_order")
public class SureOrderActivity extends BaseActivity implements SureOrderAdapter.IntegralChangeCallback {

    /**
     * These five fields are filled from the launch extras of the same names by
     * SureOrderActivity$$ARouter$$Autowired; productUUID, standardUUID and count go into both the
     * preview and the order request, while the coupon and partner uuids are sent only when
     * non-empty.
     */
    @Autowired(name = "product_uuid")
    public String productUUID;
    @Autowired(name = "standard_uuid")
    public String standardUUID;
    @Autowired(name = "count")
    public int count;
    @Autowired(name = "user_coupon_uuid")
    public String user_coupon_uuid;
    @Autowired(name = "partner_uuid")
    public String partner_uuid;
    @BindView(R.id.rv_sure_order)
    RecyclerView rvSureOrder;
    /**
     * Header inflated in initComponents and added above the product rows; its TextViews are
     * written both by the preview response and by address events.
     */
    private View headView;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    /**
     * Request body for the preview, reused on every refetch; each call overwrites the same three
     * keys.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Set from the preview's address or from an address event; while it is empty or null the
     * confirm button refuses to open the payment popup.
     */
    private String address_uuid;
    /**
     * Backing list shared with the adapter; each preview clears it and adds at most the one
     * product it returns.
     */
    List<SureOrderEntity.ProductBean> listEntities = new ArrayList<>();
    private SureOrderAdapter sureOrderAdapter;
    /**
     * Last preview response; its total price is the base for every later total and points cap, so
     * IntegralChanged and the coupon result both read it.
     */
    private SureOrderEntity mSureOrderEntity;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    /**
     * Product index whose coupon was tapped, kept so onActivityResult knows which product gets the
     * chosen coupon.
     */
    private int jumpPosition;
    /**
     * 1 selects WeChat and 2 Alipay, as the popup rows set it; kept in a field so the popup
     * reopens with the last choice and toPay reads it both for the request and to parse the reply.
     */
    private int payType = 1;
    /**
     * Created with the activity on the main thread, so messages posted by the Alipay worker thread
     * are handled on the UI thread where dialogs can be shown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            // Only a resultStatus equal to "9000" counts as success; any other value, or none,
            // shows the failure dialog.
            String resultStatus = result.get("resultStatus");
            if (TextUtils.equals(resultStatus, "9000")) {
                DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                    @Override
                    public void action(int type) {
                        finish();
                    }
                }, false);
            } else {
                DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付失败");
            }
        }
    };
    /**
     * Points balance taken from the preview.
     */
    private int myIntegral;
    /**
     * Upper bound handed to the adapter: the points that cover the current total at the ratio,
     * never above myIntegral.
     */
    private int maxCanUseIntegral;
    /**
     * Money per point, set by requestIntegral with integer division of two parsed strings.
     */
    private int mIntegralRatio;
    /**
     * Sum of the points set on the products, sent as integral when committing; reset to 0 when an
     * address event triggers a refetch.
     */
    private int mUserSetIntegral = 0;
    TextView tvAddTip;
    LinearLayout llAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sure_order;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("确认订单");
        // Registered here and unregistered in onDestroy, so address and payment-result events are
        // delivered only between the two.
        EventBus.getDefault().register(this);
        // Starts the load chain; the preview is requested only after the ratio arrives, because
        // the points cap divides by it.
        requestIntegral();
        headView = LayoutInflater.from(this).inflate(R.layout.item_address, null);
        tvName = headView.findViewById(R.id.tv_name);
        tvPhone = headView.findViewById(R.id.tv_phone);
        tvAddress = headView.findViewById(R.id.tv_address);
        tvAddTip = headView.findViewById(R.id.tv_add_tip);
        llAddress = headView.findViewById(R.id.ll_address);
        // No result is awaited here; address changes come back through the UpdateAddressEvent
        // subscriber.
        headView.setOnClickListener((v) -> {
            ARouter.getInstance().build("/mall/mall_address").navigation();
        });
        sureOrderAdapter = new SureOrderAdapter(R.layout.item_sure_order_shop, listEntities, this);
        rvSureOrder.setLayoutManager(new LinearLayoutManager(this));
        rvSureOrder.setAdapter(sureOrderAdapter);
        // The header takes the first adapter position, which is why onActivityResult adds one to
        // the product index when refreshing a row.
        sureOrderAdapter.addHeaderView(headView);

        sureOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_shop_coupon) {
                jumpPosition = position;
                SureOrderEntity.ProductBean productBean = listEntities.get(position);
                double price = 0;
                // The coupon screen gets the line total, count times unit price; count 2 and price
                // "25.5" send "51.0", and a price that does not parse is caught so "0.0" is sent.
                try {
                    price = productBean.getCount() * Double.valueOf(productBean.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Request code 1 is the one onActivityResult matches to read the chosen coupon.
                ARouter.getInstance().build("/mall/mall_coupon")
                        .withInt("in_type", 1)
                        .withString("product_uuid", productBean.getUuid())
                        .withString("money", String.valueOf(price))
                        .navigation(this, 1);
            }
        });

    }

    private void requestIntegral() {
        MainServiceFactory.config("integral_ratio")
                .subscribe(new CommonSubscriber<String, IntegralEntity>(this, IntegralEntity.class) {
                    @Override
                    public void onResult(IntegralEntity integralEntity) {
                        // Both parts are parsed as ints and divided with integer division: money
                        // "10" and integral "5" give 2, while "10" and "3" give 3.
                        mIntegralRatio = Integer.parseInt(integralEntity.getValue().getMoney()) / Integer.parseInt(integralEntity.getValue().getIntegral());
                        // Guarded so a failure in the adapter call still lets requestSureOrder
                        // run.
                        try {
                            sureOrderAdapter.setIntegral(mIntegralRatio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        requestSureOrder();
                    }
                });
    }

    /**
     * 请求确认订单
     */
    private void requestSureOrder() {
        // Emptied before the request goes out, so a refetch never leaves a second copy of the
        // product in the list.
        listEntities.clear();
        map.put("product_uuid", productUUID);
        map.put("standard_uuid", standardUUID);
        map.put("count", count);
        MainServiceFactory.orderBuyNow(map)
                .subscribe(new CommonSubscriber<String, SureOrderEntity>(this, SureOrderEntity.class) {
                    @Override
                    public void onResult(SureOrderEntity sureOrderEntity) {
                        mSureOrderEntity = sureOrderEntity;
                        SureOrderEntity.AddressBean addressBean = sureOrderEntity.getAddress();
                        // With an address, its uuid enables ordering and the header shows it;
                        // without one, only the add-address tip is shown.
                        if (addressBean != null) {
                            address_uuid = addressBean.getUuid();
                            tvName.setText(addressBean.getName());
                            tvPhone.setText(addressBean.getMobile());
                            // Province, city, county and detail are joined with no separator.
                            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getDetail_address());
                            tvAddTip.setVisibility(View.INVISIBLE);
                            llAddress.setVisibility(View.VISIBLE);
                        } else {
                            llAddress.setVisibility(View.INVISIBLE);
                            tvAddTip.setVisibility(View.VISIBLE);
                        }
                        SureOrderEntity.ProductBean productBean = sureOrderEntity.getProduct();
                        if (productBean != null) {
                            listEntities.add(productBean);
                            sureOrderAdapter.notifyDataSetChanged();
                        }
                        // Server total, before any coupon or points are taken off.
                        tvTotalPrice.setText(UIUtil.priceHandle(sureOrderEntity.getTotal_price()));

                        // The points cap is the points that pay the order total at the ratio, limited
                        // to the user's balance. For example, total "58" with ratio 2 gives 29,
                        // reduced to 20 if the user has only 20.
                        myIntegral = mSureOrderEntity.getIntegral();
                        float totalPrice = Float.valueOf(mSureOrderEntity.getTotal_price());
                        // Float division then truncation: 58 / 2 = 29.0 gives 29, and 59 / 2 =
                        // 29.5 also gives 29, so the points never pay more than the total.
                        maxCanUseIntegral = (int) (totalPrice / mIntegralRatio);
                        if (maxCanUseIntegral > myIntegral) {
                            maxCanUseIntegral = myIntegral;
                        }
                        // Sent after every preview, replacing any cap set by an earlier coupon
                        // choice.
                        sureOrderAdapter.setMaxIntegral(maxCanUseIntegral);
                        sureOrderAdapter.setIntegralRatio(mIntegralRatio);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.button_sure)
    public void onViewClicked() {
        // No order can be placed until an address uuid is known.
        if (TextUtils.isEmpty(address_uuid)) {
            ToastUtils.showShort("请选择地址");
            return;
        }
        View payView = UIUtil.getView(R.layout.dialog_bottom_pay_select);
        PaySelectHolder paySelectHolder = new PaySelectHolder(payView);
        // Preselects the remembered method.
        paySelectHolder.updateSelect(payType);

        // A new view, holder and popup are built on every tap, and the listeners below belong to
        // that instance.
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, payView);

        paySelectHolder.ivClose.setOnClickListener((v) -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        paySelectHolder.llWechatPay.setOnClickListener((v) -> {
            // Only records the choice; nothing is sent until the pay button.
            payType = 1;
            paySelectHolder.updateSelect(1);
        });

        paySelectHolder.llAlipay.setOnClickListener((v) -> {
            payType = 2;
            paySelectHolder.updateSelect(2);
        });

        paySelectHolder.btPay.setOnClickListener((v) -> {
            if (popupWindow != null) {
                // Dismissed before commitOrder so the popup is gone while the order and payment
                // requests run.
                popupWindow.dismiss();
            }
            commitOrder();
        });
    }

    /**
     * 提交订单请求
     */
    private void commitOrder() {
        // A fresh map per submission, so keys from an earlier attempt never carry over.
        Map<String, Object> maps = new ArrayMap<>();
        maps.put("product_uuid", productUUID);
        // Coupon and partner are optional keys, sent only when non-empty; after an address refetch
        // sets user_coupon_uuid to "", no coupon is sent.
        if (!TextUtils.isEmpty(user_coupon_uuid)) {
            maps.put("user_coupon_uuid", user_coupon_uuid);
        }
        if (!TextUtils.isEmpty(partner_uuid)) {
            maps.put("partner_uuid", partner_uuid);
        }
        maps.put("address_uuid", address_uuid);
        maps.put("standard_uuid", standardUUID);
        maps.put("count", count);
        // Points total last computed by IntegralChanged, or 0 if none were set.
        maps.put("integral", mUserSetIntegral);
        MainServiceFactory.payBuyNow(maps)
                .subscribe(new CommonSubscriber<String, CommitOrderEntity>(this, CommitOrderEntity.class) {
                    @Override
                    public void onResult(CommitOrderEntity commitOrderEntity) {
                        String order_id = commitOrderEntity.getOrder_id();
                        // Payment is a second request, keyed by the id of the order just created.
                        toPay(order_id);
                    }
                });
    }

    private void toPay(String order_id) {
        // This local map shadows the preview's field map, so paying leaves the preview request
        // body untouched.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("pay_type", payType);
        MainServiceFactory.payOrder(map)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String s) {
                        // The reply is a raw string whose shape depends on the method: WeChat
                        // parameters for payType 1, Alipay data otherwise.
                        if (payType == 1) {
                            //微信支付
                            WeChatEntity weChatEntity = GsonUtils.changeGsonToBean(s, WeChatEntity.class);
                            // When isScalar is true no SDK is launched; the success dialog is
                            // shown directly and its callback finishes the screen.
                            if (weChatEntity.isScalar()) {
                                //信用支付,支付成功
                                DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                                    @Override
                                    public void action(int type) {
                                        finish();
                                    }
                                }, false);
                            } else {
                                payShop(weChatEntity);
                            }
                        } else {
                            //支付宝支付
                            AliPayEntity aliPayEntity = GsonUtils.changeGsonToBean(s, AliPayEntity.class);
                            // Same shortcut as the WeChat branch: isScalar skips the SDK and goes
                            // straight to the success dialog.
                            if (aliPayEntity.isScalar()) {
                                //信用支付,支付成功
                                DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                                    @Override
                                    public void action(int type) {
                                        finish();
                                    }
                                }, false);
                            } else {

                                Runnable payRunnable = new Runnable() {//这里是耗时操作，所以要放在子线程中执行

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(SureOrderActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(aliPayEntity.getReturn_url(), true);
                                        // The result map goes back through mHandler, which reads
                                        // its resultStatus on the main thread.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 新建线程启动Runnable
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }
                });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEntity event) {
        // Type 0 shows failure; any other type shows success and closes the screen through the
        // dialog callback.
        if (event.type == 0) {
            DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付失败");
        } else {
            DialogUtil.getInstance().showDialog(SureOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                @Override
                public void action(int type) {
                    finish();
                }
            }, false);
        }
    }

    private void payShop(WeChatEntity weChatEntity) {

        // Fills the SDK request field by field from the server reply and hands it over; sendReq
        // does not return the payment outcome, so this method shows nothing itself.
        IWXAPI api = TellazoApplication.getIWXAPI();
        PayReq request = new PayReq();
        request.appId = weChatEntity.getAppid();
        request.partnerId = weChatEntity.getPartnerid();
        request.prepayId = weChatEntity.getPrepayid();
        request.packageValue = weChatEntity.getPackageX();
        request.nonceStr = weChatEntity.getNoncestr();
        request.timeStamp = weChatEntity.getTimestamp();
        request.sign = weChatEntity.getSign();

        api.sendReq(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no Intent comes back, leaving coupon, total and cap as they were.
        if (data == null) {
            return;
        }

        // Matches the request code used when opening the coupon screen.
        if (requestCode == 1) {
            Bundle bundle = data.getExtras();
            SureOrderEntity.ProductBean productBean = listEntities.get(jumpPosition);

            if (bundle != null) {
                // The coupon name serves as its money amount: it is parsed as a number below and
                // in IntegralChanged, and empty counts as 0.
                String money = bundle.getString("coupon_name");
                productBean.setCouponName(bundle.getString("coupon_name"));
                productBean.setUser_coupon_uuid(bundle.getString("coupon_uuid"));
                // Also stored at screen level because commitOrder sends this field, not the
                // product's.
                user_coupon_uuid = bundle.getString("coupon_uuid");
                // Recomputes the shown total with the new coupon before the cap is reset.
                IntegralChanged();
                // The points cap is recomputed on the discounted total. For example, 50 minus 10
                // is 40, and with ratio 2 that gives 20, still limited to the balance.
                float totalPrice = Float.valueOf(String.valueOf(Double.valueOf(mSureOrderEntity.getTotal_price()) - (TextUtils.isEmpty(money) ? 0 : Double.valueOf(money))));
                maxCanUseIntegral = (int) (totalPrice / mIntegralRatio);
                if (maxCanUseIntegral > myIntegral) {
                    maxCanUseIntegral = myIntegral;
                }
                sureOrderAdapter.setMaxIntegral(maxCanUseIntegral);
                // Adds one for the header row.
                sureOrderAdapter.notifyItemChanged(jumpPosition + 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAddressEvent event) {
        // A null address means the list changed without a selection, so the whole order is fetched
        // again to get the current default address. It comes without the coupon and points chosen
        // before, so they are no longer sent either.
        if (event.getAddressListBean() == null) {
            user_coupon_uuid = "";
            mUserSetIntegral = 0;
            requestSureOrder();
        } else {
            AddressEntity.AddressListBean addressBean = event.getAddressListBean();
            // A selected address only updates the header and address_uuid; coupon, points and
            // total stay as they are.
            address_uuid = addressBean.getUuid();
            tvName.setText(addressBean.getName());
            tvPhone.setText(addressBean.getMobile());
            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getDetail_address());
            tvAddTip.setVisibility(View.INVISIBLE);
            llAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void IntegralChanged() {
        //计算本次所用积分
        int allIntegral = 0;
        double coupons = 0;
        // Each product carries the points the user set for it and its coupon, and the order uses
        // their sums.
        for (SureOrderEntity.ProductBean item : listEntities) {
            allIntegral += item.getIntegral();
            // A product without a coupon name adds 0.
            coupons += TextUtils.isEmpty(item.getCouponName()) ? 0 : Double.valueOf(item.getCouponName());
        }
        // Stored for commitOrder, which sends it as the order's integral.
        mUserSetIntegral = allIntegral;
        //处理总价
        tvTotalPrice.setText(UIUtil.priceHandle(String.valueOf(Double.valueOf(mSureOrderEntity.getTotal_price()) - coupons - Double.valueOf(mUserSetIntegral * mIntegralRatio))));
    }
}
