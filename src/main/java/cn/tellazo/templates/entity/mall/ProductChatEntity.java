/*
 * Data holder for the chat screen's basic information about a product conversation. It carries the
 * conversation id, a chat-allowed flag, buyer, seller and product ids, the seller's display name
 * and avatar, and RongCloud account credentials. Every field is exposed through a plain getter and
 * setter with no validation. Unset strings stay null and is_chat stays 0.
 */
package cn.tellazo.templates.entity.mall;

public class ProductChatEntity {

//    聊天界面基本信息

//    uuid	该商品用户与商家进行过分库标识 != null 则能聊天，不然返回null
//    is_chat	            是否可以进行聊天 1能 0不能
//    user_uuid	        用户用户ID
//    seller_uuid	        商家用户ID
//    product_uuid	    商品ID
//    seller_name	商家名称
//    seller_avatar	        头像
//    rongcloud_account	融云账号
//    rongcloud_token	融云Token


    private String uuid;
    /**
     * An int, not a boolean; 0 is also its default value. This class never checks it against uuid,
     * so callers choose which of the two decides whether chat is shown.
     */
    private int is_chat;
    private String user_uuid;
    private String seller_uuid;
    private String product_uuid;
    private String seller_name;
    private String seller_avatar;
    /**
     * The RongCloud account and token are kept as strings and passed through unchanged; nothing
     * here checks or refreshes them.
     */
    private String rongcloud_account;
    private String rongcloud_token;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getIs_chat() {
        return is_chat;
    }

    public void setIs_chat(int is_chat) {
        this.is_chat = is_chat;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }

    public String getSeller_uuid() {
        return seller_uuid;
    }

    public void setSeller_uuid(String seller_uuid) {
        this.seller_uuid = seller_uuid;
    }

    public String getProduct_uuid() {
        return product_uuid;
    }

    public void setProduct_uuid(String product_uuid) {
        this.product_uuid = product_uuid;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getSeller_avatar() {
        return seller_avatar;
    }

    public void setSeller_avatar(String seller_avatar) {
        this.seller_avatar = seller_avatar;
    }

    public String getRongcloud_account() {
        return rongcloud_account;
    }

    public void setRongcloud_account(String rongcloud_account) {
        this.rongcloud_account = rongcloud_account;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }
}
