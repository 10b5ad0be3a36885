/*
 * A plain holder for one string named scalar, with a getter and setter.
 */
package cn.tellazo.entity;

public class SendCodeEntity {

    private String scalar;

    public String getScalar() {
        return scalar;
    }

    public void setScalar(String scalar) {
        this.scalar = scalar;
    }
}
