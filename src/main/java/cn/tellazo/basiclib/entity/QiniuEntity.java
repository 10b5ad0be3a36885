/*
 * Holds the bucket domain and upload token from the Qiniu token response; CosUploadUtil reads only
 * the token.
 */
package cn.tellazo.basiclib.entity;

public class QiniuEntity {
    private String bucket_domain;

    private String token;

    public String getBucket_domain() {
        return bucket_domain;
    }

    public void setBucket_domain(String bucket_domain) {
        this.bucket_domain = bucket_domain;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
