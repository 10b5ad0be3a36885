package cn.tellazo.templates.entity.person;

import java.util.List;

/**
 * The third-party accounts bound to the user (app/user/bind-lists).
 */
public class AccountEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String oauth_type;

        public String getOauth_type() {
            return oauth_type;
        }
    }
}
