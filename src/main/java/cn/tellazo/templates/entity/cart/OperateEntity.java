/*
 * Data holder pairing a cart id with a count. Unlike CartParameterEntity, it keeps the count as a
 * String, so callers convert it themselves.
 */
package cn.tellazo.templates.entity.cart;

public class OperateEntity {

    private String cart_uuid;
    private String count;

    public String getCart_uuid() {
        return cart_uuid;
    }

    public void setCart_uuid(String cart_uuid) {
        this.cart_uuid = cart_uuid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
