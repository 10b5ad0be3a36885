/*
 * Data holder for an order submission result: an order id and the amount to pay. The price is kept
 * as a String, so any arithmetic needs an explicit parse.
 */
package cn.tellazo.templates.entity.mall;

public class CommitOrderEntity {

//    order_id	返回用户订单ID
//    real_price	实际需要付款的金额

    private String order_id;
    private String real_price;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }
}
