/*
 * Shows the user's saved addresses and lets each row be picked, made default, edited or deleted.
 * requestAddressList clears and refills the addresses list, which the adapter shows directly.
 * Setting a default and deleting both finish through changed(). A successful save on the detail
 * screen returns through onActivityResult. All of these paths end in addressesChanged, which
 * reloads the list and posts a bare UpdateAddressEvent.
 */
package cn.tellazo.templates.ui.mall;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.entity.AddressEntity;
import cn.tellazo.event.UpdateAddressEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.AddressAdapter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址: the address book. Opened from an order screen, a tapped address is posted as an
 * UpdateAddressEvent and the book closes; from Settings (in_type 1) it only manages. Any change
 * posts an UpdateAddressEvent without an address, so an open order screen reloads its own.
 */
@Route(path = "/mall/mall_address")
public class AddressActivity extends BaseActivity {

    /**
     * Request code for the detail screen in both add and edit mode; onActivityResult reacts only
     * to results that carry it.
     */
    private static final int EDIT = 1;

    /**
     * Route extra: 1 turns row picking off, so a row tap does nothing; any other value makes a tap
     * return that address and close the screen.
     */
    @Autowired(name = "in_type")
    public int inType;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    /**
     * The same list object is handed to the adapter and is only changed in place, so positions
     * from the adapter index straight into it.
     */
    private final List<AddressEntity.AddressListBean> addresses = new ArrayList<>();
    private AddressAdapter addressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("收货地址");
        addressAdapter = new AddressAdapter(R.layout.item_address_book, addresses);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(addressAdapter);
        // Only a plain row tap picks an address, and only outside in_type 1; the chosen entry
        // travels in the event, and finish() returns to the screen that opened the book.
        addressAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (inType != 1) {
                UpdateAddressEvent event = new UpdateAddressEvent();
                event.setAddressListBean(addresses.get(position));
                EventBus.getDefault().post(event);
                finish();
            }
        });
        // Child taps on a row's default, edit and delete controls; the uuid is read first because
        // every branch acts on that one address.
        addressAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String uuid = addresses.get(position).getUuid();
            switch (view.getId()) {
                case R.id.ll_default:
                    Map<String, Object> params = new HashMap<>();
                    params.put("uuid", uuid);
                    // The request carries only the uuid; the reply goes through changed(), which
                    // toasts the server's message and then refreshes.
                    MainServiceFactory.setDefault(params).subscribe(changed());
                    break;
                case R.id.tv_edit:
                    // Opened for a result with EDIT and the row's uuid, so the detail screen edits
                    // this address and a successful save leads to a reload here.
                    ARouter.getInstance().build("/mall/mall_address_detail").withString("uuid", uuid).navigation(this, EDIT);
                    break;
                case R.id.tv_delete:
                    MainServiceFactory.deleteAddress(uuid).subscribe(changed());
                    break;
                default:
                    break;
            }
        });
        requestAddressList();
    }

    private void requestAddressList() {
        MainServiceFactory.getAddressList(new HashMap<>())
                .subscribe(new CommonSubscriber<String, AddressEntity>(this, AddressEntity.class) {
                    @Override
                    public void onResult(AddressEntity addressEntity) {
                        // Clearing first makes each reload replace the rows instead of appending;
                        // a null address_list leaves the list empty.
                        addresses.clear();
                        if (addressEntity.getAddress_list() != null) {
                            addresses.addAll(addressEntity.getAddress_list());
                        }
                        // The empty view is set only when no rows remain, for example after the
                        // last address is deleted.
                        if (addresses.isEmpty()) {
                            addressAdapter.setEmptyView(UIUtil.getView(R.layout.empty_address));
                        }
                        addressAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * After a change: the server's message (scalar), the list again, and the order screens told to reload.
     */
    private AbstractDialogSubscriber<String> changed() {
        return new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // The reply must be a JSON object whose scalar member holds text; that text
                // becomes the toast before the list is reloaded.
                ToastUtils.showShort(GsonUtils.getGson().fromJson(s, JsonObject.class).get("scalar").getAsString());
                addressesChanged();
            }
        };
    }

    /**
     * The shared end of every change. The posted event carries no address, which sets it apart
     * from a row pick, which always carries one.
     */
    private void addressesChanged() {
        requestAddressList();
        EventBus.getDefault().post(new UpdateAddressEvent());
    }

    @OnClick(R.id.tv_add_address)
    public void onViewClicked() {
        // No uuid is passed, so the detail screen opens to add; using the same EDIT code routes
        // its result through onActivityResult.
        ARouter.getInstance().build("/mall/mall_address_detail").navigation(this, EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that is left without saving returns no RESULT_OK and causes no reload.
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            addressesChanged();
        }
    }
}
