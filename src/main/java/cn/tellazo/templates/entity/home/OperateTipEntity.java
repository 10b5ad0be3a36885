/*
 * Data holder with a single string flag, kept as text rather than a boolean.
 */
package cn.tellazo.templates.entity.home;

public class OperateTipEntity {

    private String scalar;

//    scalar	是否有小红点提示

    public String getScalar() {
        return scalar;
    }

    public void setScalar(String scalar) {
        this.scalar = scalar;
    }
}
