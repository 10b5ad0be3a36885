package cn.tellazo.entity;

/**
 * WeChat's answer to sns/oauth2/access_token: the user's openid and access token.
 */
public class WeChatEntity {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
