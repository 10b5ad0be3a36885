/*
 * Short toasts shown with the Application context from AppUtils.
 */
package cn.tellazo.basiclib.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(AppUtils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
