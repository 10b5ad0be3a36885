/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package cn.tellazo.basiclib.message;

public class JPushReceiveMsgEnvent {
}
