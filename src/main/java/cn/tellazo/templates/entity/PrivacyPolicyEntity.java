package cn.tellazo.templates.entity;

/**
 * The privacy policy (app/Config/privacy-policy), as HTML.
 */
public class PrivacyPolicyEntity {

    private String content;

    public String getContent() {
        return content;
    }
}
