/*
 * Gson fills the private fields by reflection; an absent key leaves code at 0 and message or data
 * null.
 */
package cn.tellazo.basiclib.base;

/**
 * The server's answer envelope: {"code":200,"message":"…","data":…}.
 */
public class BaseResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
