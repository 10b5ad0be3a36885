package cn.tellazo.entity;

import org.litepal.crud.LitePalSupport;

/**
 * Cached chat user (LitePal row) that the IM user-info provider looks up by account.
 */
public class RongUserInfoEntity extends LitePalSupport {

    private String userAccount;
    private String name;
    private String avatar;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
