/*
 * One coupon row type serves both the claimed list and the list usable on an order line.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * The user's claimed coupons (app/coupon), or those usable on an order line (app/coupon/usable).
 */
public class MyCouponListEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uuid;
        private String name;
        /**
         * money is kept as a string, so any sum or comparison needs parsing first.
         */
        private String money;
        /**
         * start_time and end_time are passed through as the response gives them, with no parsing
         * here.
         */
        private String start_time;
        private String end_time;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
