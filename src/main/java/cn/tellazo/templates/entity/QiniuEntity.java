/*
 * Data holder for the two string values a Qiniu upload needs, a bucket domain and a token. It is
 * read and written only through plain getters and setters, with no checks.
 */
package cn.tellazo.templates.entity;

public class QiniuEntity {

//    bucket_domain	桶域名
//    token	    上传凭证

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
