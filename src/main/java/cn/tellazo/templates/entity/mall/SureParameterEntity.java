/*
 * Data holder for parameters used when confirming an order: cart id, an optional user coupon id,
 * and an integral amount.
 */
package cn.tellazo.templates.entity.mall;

public class SureParameterEntity {


    private String cart_uuid;
    private String user_coupon_uuid;
    /**
     * A primitive int, so an unset value reads as 0 rather than null. The two string ids stay null
     * until set.
     */
    private int integral;

    public String getCart_uuid() {
        return cart_uuid;
    }

    public void setCart_uuid(String cart_uuid) {
        this.cart_uuid = cart_uuid;
    }

    public String getUser_coupon_uuid() {
        return user_coupon_uuid;
    }

    public void setUser_coupon_uuid(String user_coupon_uuid) {
        this.user_coupon_uuid = user_coupon_uuid;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
