/*
 * Holds the chat-list response as ListBean rows. Each row pairs a seller's uuid and name with a
 * user's display name, avatar and chat account, all read through getters only.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * Users the logged-in user chats with (app/product/chat-list).
 */
public class ChatListEntity {

    /**
     * It has no initializer, so it stays null unless the response fills it, and getList returns it
     * unchanged.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String seller_uuid;
        private String seller_name;
        private String user_rongcloud_account;
        private String user_name;
        private String user_avatar;

        public String getSeller_uuid() {
            return seller_uuid;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public String getUser_rongcloud_account() {
            return user_rongcloud_account;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }
    }
}
