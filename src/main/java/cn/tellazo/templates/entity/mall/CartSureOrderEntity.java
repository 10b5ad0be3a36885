/*
 * Holds the cart order awaiting confirmation. The address is wrapped twice, so the default address
 * is getAddress().getAddress(), and a null check is needed at each level. Lines come in DataBean
 * groups, which carry no seller field here. ProductBean adds three local fields, integral,
 * couponName and user_coupon_uuid, which the screen sets per line. total_price is the response's
 * String and is not recomputed here when points or coupons change.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * The cart order to confirm (app/cart/create-cart-order): the default address (address.address,
 * null when the user has none), the lines grouped by seller, and the order total.
 */
public class CartSureOrderEntity {

    /**
     * The outer object can also be null if the response leaves it out, so check both levels.
     */
    private AddressBeanX address;
    private List<DataBean> data;
    /**
     * The server's total at load time; no field in this class changes it.
     */
    private String total_price;

    public AddressBeanX getAddress() {
        return address;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getTotal_price() {
        return total_price;
    }

    public static class AddressBeanX {
        private AddressBean address;

        public AddressBean getAddress() {
            return address;
        }

        public static class AddressBean {
            private String uuid;
            private String name;
            private String mobile;
            private String province;
            private String city;
            private String county;
            /**
             * The address arrives split into province, city, county and detail_address, and
             * nothing here joins them.
             */
            private String detail_address;

            public String getUuid() {
                return uuid;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCounty() {
                return county;
            }

            public String getDetail_address() {
                return detail_address;
            }
        }
    }

    public static class DataBean {
        private List<ProductBean> product;

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {
            /**
             * cart_uuid identifies the cart line and product_uuid the product, so two lines can
             * share one product_uuid.
             */
            private String cart_uuid;
            private String product_uuid;
            private String title;
            private String standard_name;
            /**
             * price is a String, so a line total needs parsing; for example, "9.90" with count 3
             * gives 29.70.
             */
            private String price;
            private int count;
            private List<String> product_img_src;
            /**
             * Flags sent by the server, kept apart from the local fields below that the screen
             * sets.
             */
            private int is_coupon;
            private int is_integral;
            /**
             * Local state: the points the user sets on this line, the coupon amount and its uuid.
             */
            private int integral;
            /**
             * Together with integral, these have no values from the response: integral starts at
             * 0, and the two Strings start as null.
             */
            private String couponName;
            private String user_coupon_uuid;

            public String getCart_uuid() {
                return cart_uuid;
            }

            public String getProduct_uuid() {
                return product_uuid;
            }

            public String getTitle() {
                return title;
            }

            public String getStandard_name() {
                return standard_name;
            }

            public String getPrice() {
                return price;
            }

            public int getCount() {
                return count;
            }

            public List<String> getProduct_img_src() {
                return product_img_src;
            }

            public int getIs_coupon() {
                return is_coupon;
            }

            public int getIs_integral() {
                return is_integral;
            }

            public int getIntegral() {
                return integral;
            }

            /**
             * Accepts any int without checks, including a negative value or one above the user's
             * points.
             */
            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getUser_coupon_uuid() {
                return user_coupon_uuid;
            }

            /**
             * This is set separately from couponName, so clearing a line's coupon means nulling
             * both.
             */
            public void setUser_coupon_uuid(String user_coupon_uuid) {
                this.user_coupon_uuid = user_coupon_uuid;
            }
        }
    }
}
