/*
 * Throttles repeated taps by comparing the current time with one shared last accepted click time.
 */
package cn.tellazo.basiclib.util;

public class ButtonUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A blocked call returns true without updating lastClickTime; both methods share that
        // field, so a click accepted by one also starts the other's window.
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleHuanBiClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
