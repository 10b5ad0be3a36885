/*
 * Data holder with one string field, exposed through a plain getter and setter.
 */
package cn.tellazo.templates.entity;

public class OAuthEntity {

//    oauth_uuid   预授权码

    private String oauth_uuid;

    public String getOauth_uuid() {
        return oauth_uuid;
    }

    public void setOauth_uuid(String oauth_uuid) {
        this.oauth_uuid = oauth_uuid;
    }
}
