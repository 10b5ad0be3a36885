/*
 * Data holder for a payment response: a boolean scalar and a return URL. The boolean defaults to
 * false and the URL to null until they are set.
 */
package cn.tellazo.templates.entity.mall;

public class AliPayEntity {

//    return_url	支付成功跳转地址

    private boolean scalar;
    private String return_url;


    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public boolean isScalar() {
        return scalar;
    }

    public void setScalar(boolean scalar) {
        this.scalar = scalar;
    }
}
