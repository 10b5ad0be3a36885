/*
 * Carries one address list item to subscribers. The field stays null until the setter is called.
 */
package cn.tellazo.event;

import cn.tellazo.entity.AddressEntity;

/**
 * 更新默认地址
 */
public class UpdateAddressEvent {
    private AddressEntity.AddressListBean addressListBean;

    public AddressEntity.AddressListBean getAddressListBean() {
        return addressListBean;
    }

    public void setAddressListBean(AddressEntity.AddressListBean addressListBean) {
        this.addressListBean = addressListBean;
    }
}
