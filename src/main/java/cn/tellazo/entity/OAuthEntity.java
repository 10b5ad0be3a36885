/*
 * A plain holder for one oauth_uuid string, read and written through its getter and setter.
 */
package cn.tellazo.entity;

public class OAuthEntity {

    private String oauth_uuid;

    public String getOauth_uuid() {
        return oauth_uuid;
    }

    public void setOauth_uuid(String oauth_uuid) {
        this.oauth_uuid = oauth_uuid;
    }
}
