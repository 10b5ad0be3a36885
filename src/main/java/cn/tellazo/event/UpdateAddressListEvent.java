package cn.tellazo.event;

/**
 * 刷新地址列表事件
 */
public class UpdateAddressListEvent {
}
