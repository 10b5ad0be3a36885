package cn.tellazo.templates.entity.mall;

import com.google.gson.annotations.SerializedName;

/**
 * payOrder's answer for WeChat Pay: the PayReq fields, or scalar true when the order is already
 * paid and no payment is needed.
 */
public class WeChatEntity {

    private boolean scalar;
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public boolean isScalar() {
        return scalar;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
