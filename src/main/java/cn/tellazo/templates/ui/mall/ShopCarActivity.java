/*
 * Shows the shopping cart as a list of stores, each holding products, with a footer that keeps a
 * select-all toggle, the selected total and a settlement count in step with the selection. Cart
 * data arrives from the cart-list request into listData, which is the same list the adapter
 * displays. Each selection change in the adapter calls reComputePrice, which rebuilds cartUUIDList
 * from the products' selected flags. allSelected writes those flags itself and rebuilds the same
 * list. Delete sends cartUUIDList to the server and then reloads, while settlement builds its own
 * payload from the flags.
 */
package cn.tellazo.templates.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.CarShopAdapter;
import cn.tellazo.templates.entity.cart.CartListEntity;
import cn.tellazo.templates.entity.mall.CartParameterEntity;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 购物车页面
 *
 */
@Route(path = "/mall/car")
public class ShopCarActivity extends BaseActivity {


    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_settlement)
    TextView tvSettlement;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_state_edit)
    TextView tvStateEdit;
    /**
     * Switched only by updateButtonState, and it only decides which footer views are visible;
     * click handling does not read it.
     */
    private int editState = 0; //0表示结算状态  1表示删除状态
    private CarShopAdapter carShopAdapter;
    /**
     * This is the instance handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<CartListEntity.ListBean> listData = new ArrayList<>(); //购物车数据
    /**
     * Rebuilt from scratch by reComputePrice and allSelected. deleteShop reads it as it stands, so
     * it is current only as of the last of those calls.
     */
    private List<String> cartUUIDList = new ArrayList<>(); //选中购物车ID
    /**
     * Per-store scratch buffer: it is cleared at the start of each store and its contents are
     * copied into cartUUIDList after that store's products.
     */
    private List<String> singleStoreUUIDList = new ArrayList<>(); //单个店铺选中的购物车ID
    /**
     * Counts non-null products across every store and is reset on each reComputePrice; allSelected
     * leaves it untouched.
     */
    private int mTotalCount = 0; //总数量


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initComponents() {
        // This runs before the adapter below is built, which is why the request callback checks
        // carShopAdapter for null before notifying it.
        requestData();
        carShopAdapter = new CarShopAdapter(this, R.layout.item_car_shop, listData);
        // The adapter calls back here when a selection changes, so the footer and cartUUIDList
        // follow taps on the rows.
        carShopAdapter.setSelectShowListen(this::reComputePrice);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(carShopAdapter);
    }

    /**
     * 重新计算金额
     */
    private void reComputePrice() {
        // Everything is derived from the current selected flags, with no carry-over from earlier
        // calls. Example: product A at 10 with count 2 is selected and product B at 5 is not,
        // giving a total of 20, a settlement count of 1, and select-all off because 1 != 2.
        cartUUIDList.clear();
        mTotalCount = 0;
        List<CartListEntity.ListBean> listBeans = carShopAdapter.getData();
        int shopTotalCount = 0; //选中商品的数量
        double shopTotalPrice = 0; //选中商品的总价
        for (int i = 0; i < listBeans.size(); i++) {
            singleStoreUUIDList.clear();
            List<CartListEntity.ListBean.ProductBean> productBeanList = listBeans.get(i).getProduct();
            // This counts the non-null product entries, and cartUUIDList holds the selected ones.
            // Select-all is lit only when the two match in a cart that is not empty.
            for (int j = 0; j < productBeanList.size(); j++) {
                CartListEntity.ListBean.ProductBean productBean = productBeanList.get(j);
                if (productBean != null) {
                    mTotalCount++;
                }
                if (productBean != null && productBean.isSelected()) {
                    singleStoreUUIDList.add(productBean.getCart_uuid());
                    shopTotalPrice += (Double.valueOf(productBean.getPrice()) * productBean.getCount());
                    shopTotalCount += 1;
                }
            }
            cartUUIDList.addAll(singleStoreUUIDList);
        }
        if (mTotalCount > 0 && cartUUIDList.size() == mTotalCount) {
            ivSelectAll.setSelected(true);
        } else {
            ivSelectAll.setSelected(false);
        }
        // An exact zero, as when nothing is selected, shows a plain 0 instead of going through
        // priceHandleNoSymbol.
        if (shopTotalPrice == 0) {
            tvTotalPrice.setText("合计：0");
        } else {
            tvTotalPrice.setText("合计：" + UIUtil.priceHandleNoSymbol(String.valueOf(shopTotalPrice)));
        }
        // The count is of selected product lines, not quantities: a single line with count 3 shows
        // 结算（1）.
        tvSettlement.setText("结算（" + shopTotalCount + "）");
    }


    /**
     * 网络请求数据
     */
    private void requestData() {
        // CommonSubscriber parses the response into CartListEntity, and only the success result is
        // handled here.
        MainServiceFactory.getCartList()
                .subscribe(new CommonSubscriber<String, CartListEntity>(this, CartListEntity.class) {
                    @Override
                    public void onResult(CartListEntity cartListEntity) {
                        // The list is emptied in place, keeping the instance the adapter holds, when
                        // the new one has come, so the rows shown stay in it until then.
                        listData.clear();
                        listData.addAll(cartListEntity.getList());
                        if (carShopAdapter != null) {
                            carShopAdapter.notifyDataSetChanged();
                        }
                        // Recomputing after a reload drops products that no longer exist, such as
                        // deleted ones, from the totals and from cartUUIDList.
                        reComputePrice();
                    }
                });

    }

    /**
     * The back arrow is bound here as well, alongside the four footer and header buttons.
     */
    @OnClick({R.id.iv_select_all, R.id.tv_delete, R.id.tv_settlement, R.id.tv_state_edit,R.id.iv_onback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_onback:
                finish();
                break;
            case R.id.iv_select_all:
                allSelected();
                break;
            case R.id.tv_delete:
                deleteShop();
                break;
            case R.id.tv_settlement:
                toSureOrder();
                break;
            case R.id.tv_state_edit:
                updateButtonState();
                break;
        }
    }

    /**
     * 去确认订单页面
     */
    private void toSureOrder() {
        // Reads the selected flags directly instead of cartUUIDList, taking each selected line's
        // cart_uuid and its current count.
        List<CartListEntity.ListBean> listBeans = carShopAdapter.getData();
        List<CartParameterEntity> entityList = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            List<CartListEntity.ListBean.ProductBean> productBeanList = listBeans.get(i).getProduct();
            for (int j = 0; j < productBeanList.size(); j++) {
                CartListEntity.ListBean.ProductBean productBean = productBeanList.get(j);
                if (productBean != null && productBean.isSelected()) {
                    CartParameterEntity cartParameterEntity = new CartParameterEntity();
                    cartParameterEntity.setCart_uuid(productBean.getCart_uuid());
                    cartParameterEntity.setCount(productBean.getCount());
                    entityList.add(cartParameterEntity);
                }
            }
        }
        // With nothing selected, only a toast is shown and no order page opens.
        if (entityList.size() == 0) {
            ToastUtils.showShort("请先选中要结算的商品");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("cart", (ArrayList<? extends Parcelable>) entityList);
        Intent intent = new Intent(this, SureCartOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 删除购物车
     */
    private void deleteShop() {
        // The guard depends on cartUUIDList from the last recompute or select-all, not on a fresh
        // scan of the flags.
        if (cartUUIDList.size() == 0) {
            ToastUtils.showShort("请先选中要删除的商品");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // All selected ids are sent as one list under a single key.
        map.put("cart_uuid", cartUUIDList);
        MainServiceFactory.deleteCartList(map)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String s) {
                        ToastUtils.showShort("删除成功");
                        // The reload refreshes the rows and, through onResult, recomputes the
                        // totals and the id list.
                        requestData();
                    }
                });
    }


    /**
     * 点击全选与否
     */
    private void allSelected() {
        int shopTotalCount = 0; //选中商品的数量
        double shopTotalPrice = 0; //选中商品的总价
        // The icon is flipped first, and its new state then drives every store and product flag.
        // Example: turning it on marks each non-null product selected, so the total sums all of
        // them.
        ivSelectAll.setSelected(!ivSelectAll.isSelected());
        cartUUIDList.clear();
        for (int i = 0; i < listData.size(); i++) {
            // The store's own flag is set alongside its products so both levels agree.
            listData.get(i).setSelectAllChild(ivSelectAll.isSelected());
            List<CartListEntity.ListBean.ProductBean> productBeanList = listData.get(i).getProduct();
            singleStoreUUIDList.clear();
            for (int j = 0; j < productBeanList.size(); j++) {
                CartListEntity.ListBean.ProductBean productBean = productBeanList.get(j);
                if (productBean != null) {
                    productBean.setSelected(ivSelectAll.isSelected());
                }
                if (productBean != null && ivSelectAll.isSelected()) {
                    singleStoreUUIDList.add(productBean.getCart_uuid());
                    shopTotalPrice += (Double.valueOf(productBean.getPrice()) * productBean.getCount());
                    shopTotalCount += 1;
                }
            }
            cartUUIDList.addAll(singleStoreUUIDList);
        }

        // When deselecting, nothing is added, so the footer shows 合计：0 and 结算（0）.
        if (shopTotalPrice == 0) {
            tvTotalPrice.setText("合计：0");
        } else {
            tvTotalPrice.setText("合计：" + UIUtil.priceHandleNoSymbol(String.valueOf(shopTotalPrice)));
        }
        tvSettlement.setText("结算（" + shopTotalCount + "）");

        // The adapter redraws the rows so they show the flags just written.
        if (carShopAdapter != null) {
            carShopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        //0表示结算状态  1表示删除状态
        if (editState == 0) {
            // In delete mode the total is made INVISIBLE, which keeps its space in the layout,
            // while the settlement button is GONE.
            editState = 1;
            tvStateEdit.setText("完成");
            tvDelete.setVisibility(View.VISIBLE);
            tvSettlement.setVisibility(View.GONE);
            tvTotalPrice.setVisibility(View.INVISIBLE);
        } else {
            editState = 0;
            tvStateEdit.setText("编辑");
            tvDelete.setVisibility(View.GONE);
            tvSettlement.setVisibility(View.VISIBLE);
            tvTotalPrice.setVisibility(View.VISIBLE);
        }
    }


}
