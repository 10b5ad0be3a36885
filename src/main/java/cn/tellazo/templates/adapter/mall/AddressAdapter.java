/*
 * Binds each AddressListBean to a row: name, phone, the joined address and the default icon's
 * selected state. It then registers three child views, whose clicks go to whatever
 * item-child-click listener the adapter's owner sets.
 */
package cn.tellazo.templates.adapter.mall;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.tellazo.entity.AddressEntity;
import cn.tellazo.templates.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 收货地址: name, phone, the full address and the default mark; default, edit and delete are
 * reported as child clicks.
 */
public class AddressAdapter extends BaseQuickAdapter<AddressEntity.AddressListBean, BaseViewHolder> {

    public AddressAdapter(int layoutResId, @Nullable List<AddressEntity.AddressListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AddressEntity.AddressListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getMobile());
        // The parts are joined with no separator, and a null part shows as the text "null" through
        // Java string concatenation.
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getCounty() + item.getDetail_address());
        // This sets the view's selected state rather than swapping an image, and only is_default
        // equal to 1 counts as selected.
        helper.getView(R.id.iv_default).setSelected(item.getIs_default() == 1);
        // All three ids reach the same child-click listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.ll_default, R.id.tv_edit, R.id.tv_delete);
    }
}
