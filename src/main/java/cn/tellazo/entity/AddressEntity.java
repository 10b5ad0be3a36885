/*
 * Holds a parsed address list: AddressEntity wraps the list, and each AddressListBean carries one
 * address's contact and location fields, all of them read through getters only.
 */
package cn.tellazo.entity;

import java.util.List;

/**
 * The user's shipping addresses (app/Address); one of them is the default (is_default 1).
 */
public class AddressEntity {

    /**
     * Nothing in this class assigns the list, so it stays null unless filled from outside; callers
     * should check for null before iterating.
     */
    private List<AddressListBean> address_list;

    public List<AddressListBean> getAddress_list() {
        return address_list;
    }

    public static class AddressListBean {
        private String uuid;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String detail_address;
        /**
         * A plain int flag, not a boolean: AddressAdapter treats exactly 1 as the default, so 0, 2
         * or any other value shows as not default.
         */
        private int is_default;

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

        public int getIs_default() {
            return is_default;
        }
    }
}
