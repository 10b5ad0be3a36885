/*
 * Holds the buy-now confirmation in four parts: the address, one product line, the total as a
 * string and the user's points balance. Only ProductBean is written after it is built. Its setters
 * for integral, couponName and user_coupon_uuid store what the user picks, and every other value
 * is read-only.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * The buy-now order to confirm (app/product/order-buy-now): the default address (null when the
 * user has none), the product line, the order total and the user's points.
 */
public class SureOrderEntity {

    /**
     * Check for null before calling any getter on it.
     */
    private AddressBean address;
    private ProductBean product;
    /**
     * Nothing here subtracts the chosen points or coupon from total_price, so it stays as
     * received.
     */
    private String total_price;
    /**
     * The points balance available, as opposed to ProductBean.integral, which holds the points
     * applied to this line.
     */
    private int integral;

    public AddressBean getAddress() {
        return address;
    }

    public ProductBean getProduct() {
        return product;
    }

    public String getTotal_price() {
        return total_price;
    }

    public int getIntegral() {
        return integral;
    }

    public static class AddressBean {
        private String uuid;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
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

    public static class ProductBean {
        private String uuid;
        private String title;
        private int count;
        private String price;
        private List<String> img_src;
        /**
         * These flags are strings here but ints in ShopDetailEntity, so compare them as strings.
         */
        private String is_integral;
        private String is_coupon;
        private StandardBean standard;
        /**
         * Local state: the points the user sets on this line, the coupon amount and its uuid.
         */
        private int integral;
        private String couponName;
        /**
         * This field has a setter but no getter in this class.
         */
        private String user_coupon_uuid;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public String getIs_integral() {
            return is_integral;
        }

        public String getIs_coupon() {
            return is_coupon;
        }

        public StandardBean getStandard() {
            return standard;
        }

        public int getIntegral() {
            return integral;
        }

        /**
         * Nothing here checks the value against the order-level integral balance, so the caller
         * has to keep it within that.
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

        /**
         * Set this and couponName from the same coupon, or the amount shown and the uuid stored
         * will refer to different coupons.
         */
        public void setUser_coupon_uuid(String user_coupon_uuid) {
            this.user_coupon_uuid = user_coupon_uuid;
        }

        /**
         * The chosen spec's name and price, kept beside the line's own price.
         */
        public static class StandardBean {
            private String name;
            private String price;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
