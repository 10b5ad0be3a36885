/*
 * Uses the same row shape as MyCouponListEntity plus is_use, so one list tells which offered
 * coupons the user already holds.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * The coupons a product offers (app/coupon/receive); is_use 0 means the user has not claimed one.
 */
public class UserCouponListEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uuid;
        private String name;
        private String money;
        private String start_time;
        private String end_time;
        /**
         * An int flag where 0 marks an unclaimed coupon. Nothing here tells nonzero values apart.
         */
        private int is_use;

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

        public int getIs_use() {
            return is_use;
        }
    }
}
