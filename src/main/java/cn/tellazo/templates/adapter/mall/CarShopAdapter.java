/*
 * Renders a shopping cart grouped by seller: each row shows the seller name, a store-wide select
 * icon and a nested list of that seller's products driven by its own CarShopChildAdapter. Product
 * clicks toggle selection or raise and lower the quantity, and each quantity change is written to
 * the product bean first and then sent to the server through operateCount. The store icon and the
 * product beans share selection state: the icon is recomputed from the beans after each product
 * toggle, and a click on the icon pushes one value into every bean. After each change the optional
 * SelectShowListen is called so the host can react.
 */
package cn.tellazo.templates.adapter.mall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.cart.CartListEntity;
import cn.tellazo.templates.entity.cart.OperateEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarShopAdapter extends BaseQuickAdapter<CartListEntity.ListBean, BaseViewHolder> {

    private Context context;

    private List<CartListEntity.ListBean> dataBeanList;

    private List<String> list = new ArrayList<>();


    /**
     * Optional callback; while it is null, changes are simply not reported.
     */
    private SelectShowListen selectShowListen = null;

    public void setSelectShowListen(SelectShowListen selectShowListen) {
        this.selectShowListen = selectShowListen;
    }


    public CarShopAdapter(Context context, int layoutResId, @Nullable List<CartListEntity.ListBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.dataBeanList = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, CartListEntity.ListBean item) {
        helper.setText(R.id.tv_store_name, item.getSeller());
        ImageView ivSelectImage = helper.getView(R.id.iv_select_shop_all);

        List<CartListEntity.ListBean.ProductBean> list = item.getProduct();
        // A new child adapter is built on every bind, so its handlers capture this row's product
        // list and store icon; the list is the one held by the item, so edits land in the cart
        // data itself.
        CarShopChildAdapter carShopChildAdapter = new CarShopChildAdapter(context, R.layout.item_car_child_shop, list);
        carShopChildAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CartListEntity.ListBean.ProductBean productBean = list.get(position);
            // count is copied before the switch; the add and reduce branches change this copy and
            // write it back to the bean.
            int count = productBean.getCount();
            switch (view.getId()) {
                case R.id.iv_select_shop_child:
                    boolean isSelect = productBean.isSelected();
                    productBean.setSelected(!isSelect);
                    //结果判断是不是每一个都选中按钮都选中了
                    if (resultStoreIsSelect(carShopChildAdapter)) {
                        ivSelectImage.setSelected(true);
                    } else {
                        ivSelectImage.setSelected(false);
                    }
                    break;
                case R.id.iv_add:
                    // The bean is updated locally before the request and onResult ignores the
                    // reply, so the shown number does not wait for the server.
                    count++;
                    productBean.setCount(count);
                    operateCount(productBean.getCart_uuid(), count);
                    break;
                case R.id.iv_reduce:
                    // At exactly 1 a toast is shown and the handler returns early, skipping the
                    // row refresh and the callback below.
                    if (count == 1) {
                        ToastUtils.showShort("再减就没啦！");
                        return;
                    } else {
                        count--;
                        productBean.setCount(count);
                        operateCount(productBean.getCart_uuid(), count);
                    }
                    break;
                default:
                    break;
            }
            // The "count" payload makes the child adapter rebind only the quantity text and
            // selection icon instead of the whole row, so the product picture is not reloaded.
            carShopChildAdapter.notifyItemChanged(position, "count");

            if (selectShowListen != null) {
                selectShowListen.onShowListen();
            }
        });
        // Stable ids must be switched on before setAdapter below, because RecyclerView refuses the
        // change once an observer is registered.
        carShopChildAdapter.setHasStableIds(true);

        // The store icon shows whether every product is selected; a rebind keeps the products'
        // own choices.
        boolean selectAllChild = resultStoreIsSelect(carShopChildAdapter);
        if (selectAllChild) {
            ivSelectImage.setSelected(true);
        } else {
            ivSelectImage.setSelected(false);
        }
        // The click sets every product to the opposite of the icon's current state, then flips the
        // icon: with the icon off, all products become selected and the icon turns on.
        ivSelectImage.setOnClickListener(v -> {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(!ivSelectImage.isSelected());
            }
            ivSelectImage.setSelected(!ivSelectImage.isSelected());
            if (selectShowListen != null) {
                selectShowListen.onShowListen();
            }
            // A full refresh is needed here because every product row may have changed.
            carShopChildAdapter.notifyDataSetChanged();

        });

        RecyclerView recyclerView = helper.getView(R.id.rv_shop_car_child);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(carShopChildAdapter);
    }

    //结果判断是不是每一个都选中按钮都选中了
    private boolean resultStoreIsSelect(CarShopChildAdapter carShopChildAdapter) {
        // Returns true for an empty product list, so a seller with no products shows the store
        // icon as selected.
        for (int i = 0; i < carShopChildAdapter.getData().size(); i++) {
            if (!(carShopChildAdapter.getData().get(i).isSelected())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Implemented by the host to hear about selection and quantity changes from any row.
     */
    public interface SelectShowListen {

        void onShowListen();
    }

    /**
     * Sends one quantity update: the body maps "cart_info" to a one-element list holding the cart
     * uuid and the count as a string, so a count of 3 is sent as "3".
     */
    private void operateCount(String cart_uuid, int count) {
        OperateEntity operateEntity = new OperateEntity();
        operateEntity.setCart_uuid(cart_uuid);
        operateEntity.setCount(String.valueOf(count));
        List<OperateEntity> list = new ArrayList<>();
        list.add(operateEntity);

        Map<String, Object> map = new HashMap<>();

        map.put("cart_info", list);
        // mContext, the base adapter's context, is cast to BaseView, so the adapter must be shown
        // by a view that implements it; the subscription's Disposable goes to
        // view.addNetworkRequest when view is present.
        MainServiceFactory.editCartCount(map).subscribe(new AbstractDialogSubscriber<String>((BaseView) mContext) {
            @Override
            public void onSubscribe(Disposable d) {
                if (view != null) {
                    view.addNetworkRequest(d);
                }
            }

            @Override
            public void onResult(String data) {
            }
        });
    }
}
