/*
 * Splits the profile response into two parts. UserInfoBean holds the user's identity, points
 * balance, merchant flag and four order badge counts. BaseBean holds the like, fan and follow
 * totals. Nothing here has a setter, so new values need a new object.
 */
package cn.tellazo.templates.entity.person;

/**
 * The logged-in user's profile and counters (app/user/info).
 */
public class UserInfoEntity {

    private UserInfoBean user_info;
    private BaseBean base;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public BaseBean getBase() {
        return base;
    }

    public static class UserInfoBean {
        private String uuid;
        private String name;
        private String avatar;
        private String sign;
        /**
         * designation_name 认证称号，空则不显示
         */
        private String designation_name;
        /**
         * The points balance as a whole number.
         */
        private int integral;
        /**
         * An int flag, compared as a number.
         */
        private int is_merchant;
        private String rongcloud_account;
        /**
         * 待付款、待发货、订单管理、售后的角标数
         */
        private int wait_order;
        /**
         * The four badge counts are independent of each other, and none is derived from another
         * here.
         */
        private int send_order;
        private int order_manage;
        private int after_manage;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }

        public String getDesignation_name() {
            return designation_name;
        }

        public int getIntegral() {
            return integral;
        }

        public int getIs_merchant() {
            return is_merchant;
        }

        public String getRongcloud_account() {
            return rongcloud_account;
        }

        public int getWait_order() {
            return wait_order;
        }

        public int getSend_order() {
            return send_order;
        }

        public int getOrder_manage() {
            return order_manage;
        }

        public int getAfter_manage() {
            return after_manage;
        }
    }

    /**
     * support 获赞数，fans 粉丝数，follow 关注数
     */
    public static class BaseBean {
        /**
         * Only totals are carried, not the lists of users behind them.
         */
        private int support;
        private int fans;
        private int follow;

        public int getSupport() {
            return support;
        }

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }
    }
}
