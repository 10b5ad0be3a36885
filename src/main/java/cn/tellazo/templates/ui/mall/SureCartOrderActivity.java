/*
 * Shows a cart order for confirmation, lets the buyer pick an address, per-line coupons and
 * points, and then pays with WeChat or Alipay. Setup fetches the points ratio first, and its
 * callback then loads the order from the cart lines passed in the intent. Coupon picks come back
 * through onActivityResult, and point changes come back through an adapter payload. Both recompute
 * the shown total locally. Paying makes two requests: one creates the order and the next gets
 * payment data. A WeChat result arrives as an EventBus event, while an Alipay result is posted to
 * mHandler from a worker thread.
 */
package cn.tellazo.templates.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.tellazo.templates.adapter.mall.SureCartOrderAdapter;
import cn.tellazo.templates.entity.mall.AliPayEntity;
import cn.tellazo.templates.entity.mall.CartParameterEntity;
import cn.tellazo.templates.entity.mall.CartSureOrderEntity;
import cn.tellazo.templates.entity.mall.CommitOrderEntity;
import cn.tellazo.templates.entity.mall.SureParameterEntity;
import cn.tellazo.templates.entity.mall.WeChatEntity;
import cn.tellazo.templates.entity.person.IntegralEntity;
import cn.tellazo.templates.ui.mall.holder.PaySelectHolder;
import cn.tellazo.templates.ui.person.MyCouponActivity;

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
 * Cart lines arrive as a parcelable list under the "cart" extra of the intent that reaches this
 * route.
 */
@Route(path = "/mall/sure_cart_order")
public class SureCartOrderActivity extends BaseActivity {
    @BindView(R.id.rv_sure_order)
    RecyclerView rvSureOrder;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    /**
     * Address header added to the adapter, so each data row sits one adapter position below its
     * listEntities index.
     */
    private View headView;
    LinearLayout llAddress;
    TextView tvAddTip;
    private TextView tvAddress;
    private TextView tvName;
    private TextView tvPhone;
    private SureCartOrderAdapter sureCartOrderAdapter;
    /**
     * Stays empty until the server order or an address event supplies one; onViewClicked refuses
     * to open payment while it is empty.
     */
    private String address_uuid;
    /**
     * Cart lines from the launching intent, resent as they are each time requestSureOrder runs.
     */
    private List<CartParameterEntity> entityList;
    private String mIntegralRatio;
    /**
     * Money per point, which is zero until the config loads, so points subtract nothing before
     * then.
     */
    private double mPointMoney;

    // Receives the Alipay result posted from the payment thread
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            // Only a resultStatus equal to "9000" shows the success dialog, whose callback closes
            // the screen; any other status shows a failure dialog and the screen stays open.
            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                DialogUtil.getInstance().showDialog(SureCartOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                    @Override
                    public void action(int type) {
                        finish();
                    }
                }, false);

            } else {
                DialogUtil.getInstance().showDialog(SureCartOrderActivity.this, "支付失败");
            }
        }
    };
    private List<SureParameterEntity> listParameter = new ArrayList<>();
    /**
     * Shared request body for requestSureOrder and commitOrder, cleared before each use so keys
     * from one request do not ride along with the other.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Product rows from every shop, flattened into one list; the adapter holds this same list, so
     * clearing, refilling and notifying updates the rows.
     */
    List<CartSureOrderEntity.DataBean.ProductBean> listEntities = new ArrayList<>();
    private ArrayList<String> mCouponList = new ArrayList<>();
    /**
     * Data index of the row whose coupon is being picked, read back in onActivityResult.
     */
    private int jumpPosition;
    /**
     * 1 means WeChat and 2 means Alipay, defaulting to WeChat and kept between openings of the pay
     * dialog.
     */
    private int payType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sure_order;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("确认订单");
        // Needed for the PayResultEntity and UpdateAddressEvent handlers, and balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The order request is chained from this call's callback, so the adapter's ratio and
        // mPointMoney are set before rows appear.
        requestIntegral();

        headView = LayoutInflater.from(this).inflate(R.layout.item_address, null);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvPhone = (TextView) headView.findViewById(R.id.tv_phone);
        tvAddress = (TextView) headView.findViewById(R.id.tv_address);
        tvAddTip = (TextView) headView.findViewById(R.id.tv_add_tip);
        llAddress = (LinearLayout) headView.findViewById(R.id.ll_address);
        // The chosen address comes back as an UpdateAddressEvent, not as an activity result.
        headView.setOnClickListener(v -> ARouter.getInstance().build("/mall/mall_address").navigation());

        sureCartOrderAdapter = new SureCartOrderAdapter(R.layout.item_sure_cart_order_shop, listEntities);
        rvSureOrder.setLayoutManager(new LinearLayoutManager(this));
        rvSureOrder.setAdapter(sureCartOrderAdapter);
        sureCartOrderAdapter.addHeaderView(headView);
        // A line's points redraw its row with the "integral" payload; the total follows them.
        sureCartOrderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if ("integral".equals(payload)) {
                    updateTotalPrice();
                }
            }
        });
        sureCartOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_select_coupon) {

                // This position indexes listEntities directly, and adding one converts it to the
                // adapter position when the row is redrawn.
                jumpPosition =position;
                CartSureOrderEntity.DataBean.ProductBean productBean = listEntities.get(position);
                // Line amount sent to the coupon screen: for example, count 2 at price "10" gives
                // 20.0, sent as "20.0". An unparsable price leaves it at 0.
                double price = 0;
                try {
                    price = productBean.getCount() * Double.valueOf(productBean.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebuilt on every pick from the coupons held by all lines, the current one
                // included; lines without a coupon return null and are skipped.
                mCouponList.clear();
                for (int i = 0;i < listEntities.size();i++){
                    String couponUUID = listEntities.get(i).getUser_coupon_uuid();
                    if(couponUUID != null){
                        mCouponList.add(couponUUID);
                    }

                }

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("couponList",mCouponList);
                bundle.putInt("in_type", 1);
                bundle.putString("product_uuid",productBean.getProduct_uuid());
                bundle.putString("money", String.valueOf(price));

                Intent intent = new Intent(this, MyCouponActivity.class);
                intent.putExtras(bundle);
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Loads the points ratio and money from the "integral_ratio" config. For example, a ratio of
     * "100" and money of "1" make each point worth 0.01.
     */
    private void requestIntegral() {
        MainServiceFactory.config("integral_ratio")
                .subscribe(new CommonSubscriber<String, IntegralEntity>(this, IntegralEntity.class) {
                    @Override
                    public void onResult(IntegralEntity integralEntity) {
                        mIntegralRatio = integralEntity.getValue().getIntegral();
                        try {
                            sureCartOrderAdapter.setIntegral(Integer.valueOf(mIntegralRatio));
                            // If either value fails to parse, the exception is only printed, so
                            // the adapter ratio or mPointMoney keeps its earlier value.
                            mPointMoney = Double.valueOf(integralEntity.getValue().getMoney()) / Integer.valueOf(mIntegralRatio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the order still loads after a parse failure;
                        // apart from this callback, only a null-address event calls
                        // requestSureOrder.
                        requestSureOrder();
                    }

                });
    }

    private void requestSureOrder() {
        // Without extras, entityList keeps its previous value, which is null on the first call.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            entityList = bundle.getParcelableArrayList("cart");
        }
        map.clear();
        map.put("cart_info", entityList);
        MainServiceFactory.createCartOrder(map)
                .subscribe(new CommonSubscriber<String, CartSureOrderEntity>(this, CartSureOrderEntity.class) {
                    @Override
                    public void onResult(CartSureOrderEntity entity) {
                        CartSureOrderEntity.AddressBeanX.AddressBean addressBean = entity.getAddress().getAddress();
                        if (addressBean != null) {
                            address_uuid = addressBean.getUuid();
                            tvName.setText(addressBean.getName());
                            tvPhone.setText(addressBean.getMobile());
                            // The full address is the plain concatenation of province, city,
                            // county and detail, with no separators.
                            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getDetail_address());
                            tvAddTip.setVisibility(View.INVISIBLE);
                            llAddress.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the header's height whichever view
                            // is shown.
                            llAddress.setVisibility(View.INVISIBLE);
                            tvAddTip.setVisibility(View.VISIBLE);
                        }
                        List<CartSureOrderEntity.DataBean> dataBeans = entity.getData();
                        listEntities.clear();
                        for (int i = 0; i < dataBeans.size(); i++) {
                            listEntities.addAll(dataBeans.get(i).getProduct());
                        }
                        // This server total stays on screen until a coupon or points change makes
                        // updateTotalPrice overwrite it.
                        tvTotalPrice.setText(UIUtil.priceHandle(entity.getTotal_price()));
                        sureCartOrderAdapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.bt_pay)
    public void onViewClicked() {
        if (TextUtils.isEmpty(address_uuid)) {
            ToastUtils.showShort("请选择地址");
            return;
        }
        View payView = UIUtil.getView(R.layout.dialog_bottom_pay_select);
        PaySelectHolder paySelectHolder = new PaySelectHolder(payView);
        // The dialog reopens with the last chosen payment type marked.
        paySelectHolder.updateSelect(payType);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, payView);
        paySelectHolder.ivClose.setOnClickListener(v -> {
            if (popupWindow != null)
                popupWindow.dismiss();
        });
        // Picking a method only records it; nothing is sent until the dialog's pay button is
        // pressed.
        paySelectHolder.llWechatPay.setOnClickListener(v -> {
            payType = 1;
            paySelectHolder.updateSelect(1);
        });
        paySelectHolder.llAlipay.setOnClickListener(v -> {
            payType = 2;
            paySelectHolder.updateSelect(2);
        });
        paySelectHolder.btPay.setOnClickListener(v -> {
            if (popupWindow != null)
                popupWindow.dismiss();
            commitOrder();
        });
    }

    /**
     * Creates the order from each line's cart id, coupon and points, together with the chosen
     * address, and then passes the returned order id to toPay.
     */
    private void commitOrder() {
        map.clear();
        listParameter.clear();
        for (int i = 0; i < listEntities.size(); i++) {
            SureParameterEntity sureParameterEntity = new SureParameterEntity();
            CartSureOrderEntity.DataBean.ProductBean productBean = listEntities.get(i);
            sureParameterEntity.setCart_uuid(productBean.getCart_uuid());
            // A null or empty coupon id is sent as an empty string, so every entry carries the
            // key.
            if (TextUtils.isEmpty(productBean.getUser_coupon_uuid())) {
                sureParameterEntity.setUser_coupon_uuid("");

            } else {
                sureParameterEntity.setUser_coupon_uuid(productBean.getUser_coupon_uuid());
            }

            // These are the points set on the line through the adapter, the same figure
            // updateTotalPrice subtracts.
            sureParameterEntity.setIntegral(productBean.getIntegral());
            listParameter.add(sureParameterEntity);
        }
        map.put("cart_info", listParameter);
        map.put("address_uuid", address_uuid);
        MainServiceFactory.surePayOrder(map)
                .subscribe(new CommonSubscriber<String, CommitOrderEntity>(this, CommitOrderEntity.class) {
                    @Override
                    public void onResult(CommitOrderEntity payCarEntity) {
                        toPay(payCarEntity.getOrder_id());
                    }

                });
    }

    /**
     * Asks for payment data for the order. The local map shadows the field, so the shared request
     * body is left alone.
     */
    private void toPay(String order_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("pay_type", payType);
        MainServiceFactory.payOrder(map)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String s) {
                        // payType is read when the response arrives, and it decides whether the
                        // body is parsed as WeChat or Alipay data.
                        if (payType == 1) {
                            WeChatEntity weChatEntity = GsonUtils.changeGsonToBean(s, WeChatEntity.class);
                            // When isScalar is true, no SDK call is made; the success dialog
                            // shows, and confirming it closes the screen.
                            if (weChatEntity.isScalar()) { //已支付免支付
                                DialogUtil.getInstance().showDialog(SureCartOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                                    @Override
                                    public void action(int type) {
                                        finish();
                                    }
                                }, false);
                            } else {
                                // The WeChat outcome does not return here; it arrives later as a
                                // PayResultEntity event.
                                payShop(weChatEntity);
                            }
                        } else {
                            final AliPayEntity aliPayEntity = GsonUtils.changeGsonToBean(s, AliPayEntity.class);

                            if (aliPayEntity.isScalar()) { //已支付免支付
                                DialogUtil.getInstance().showDialog(SureCartOrderActivity.this, "支付成功", new DKCallBackBoolean() {
                                    @Override
                                    public void action(int type) {
                                        finish();
                                    }
                                }, false);
                            } else {
                                // payV2 runs on a new thread so the call stays off the main
                                // thread; its result map reaches the UI only through mHandler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(SureCartOrderActivity.this);
                                        Map<String, String> result = alipay.payV2(aliPayEntity.getReturn_url(), true);

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }

                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEntity event) {
        // Type 0 means failure, and any other value is treated as success, which closes the screen
        // after confirmation.
        if (event.type == 0) {
            DialogUtil.getInstance().showDialog(this, "支付失败");

        } else {
            DialogUtil.getInstance().showDialog(this, "支付成功", new DKCallBackBoolean() {
                @Override
                public void action(int type) {
                    finish();
                }
            }, false);
        }
    }


    private void payShop(WeChatEntity weChatEntity) {
        IWXAPI api = TellazoApplication.getIWXAPI();

        PayReq request = new PayReq();
        request.appId = weChatEntity.getAppid();
        request.partnerId = weChatEntity.getPartnerid();
        request.prepayId = weChatEntity.getPrepayid();
        request.packageValue = weChatEntity.getPackageX();
        request.nonceStr = weChatEntity.getNoncestr();
        request.timeStamp = weChatEntity.getTimestamp();
        request.sign = weChatEntity.getSign();
        // Each request field is copied from the server response as it stands, and sendReq hands
        // the request to the WeChat client.
        api.sendReq(request);
    }
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, such as backing out of the coupon screen, leaves the line's
        // coupon and the total unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                Bundle bundle = data.getExtras();
                // jumpPosition still holds the index from the last coupon click, because this is
                // the only path that starts the coupon screen.
                CartSureOrderEntity.DataBean.ProductBean productBean = listEntities.get(jumpPosition);
                if (bundle != null) {

                    productBean.setCouponName(bundle.getString("coupon_name"));
                    productBean.setUser_coupon_uuid(bundle.getString("coupon_uuid"));
                    updateTotalPrice();
                    // One is added because the address header occupies adapter position 0.
                    sureCartOrderAdapter.notifyItemChanged(jumpPosition + 1);
                }
                break;
        }
    }

    /**
     * Once a coupon or a line's points change, this locally summed total replaces the server total
     * set in requestSureOrder.
     */
    private void updateTotalPrice() {
        Double totalPrice = 0.0;
        for (int i = 0;i < listEntities.size();i++){
            CartSureOrderEntity.DataBean.ProductBean bean = listEntities.get(i);
            // A null row stops the sum and returns early, so the previously displayed total stays.
            if(bean == null)
                return;
            if(TextUtils.isEmpty(bean.getCouponName())){
               totalPrice += Double.valueOf(bean.getPrice()) * bean.getCount();
            }else {
                // The coupon name is parsed as the coupon's money amount, and that amount is
                // subtracted from the line's price times count.
                totalPrice += (Double.valueOf(bean.getPrice()) * bean.getCount() - Double.valueOf(bean.getCouponName()));
            }
            // Points are subtracted whether or not the line has a coupon.
            totalPrice -= bean.getIntegral() * mPointMoney;
        }

        tvTotalPrice.setText(UIUtil.priceHandle(String.valueOf(totalPrice)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAddressEvent event){
        // A null address reloads the whole order so the server supplies the address; otherwise
        // only the header and address_uuid change, and the rows stay as they are.
        if(event.getAddressListBean() == null){
            requestSureOrder();
        }else{
            AddressEntity.AddressListBean addressBean = event.getAddressListBean();

            address_uuid = addressBean.getUuid();
            tvName.setText(addressBean.getName());
            tvPhone.setText(addressBean.getMobile());
            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getDetail_address());
            tvAddTip.setVisibility(View.INVISIBLE);
            llAddress.setVisibility(View.VISIBLE);
        }
    }

}
