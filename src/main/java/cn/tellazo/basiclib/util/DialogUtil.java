package cn.tellazo.basiclib.util;

import android.app.AlertDialog;
import android.content.Context;

import cn.tellazo.basiclib.base.callback.DKCallBackBoolean;

/**
 * Message dialogs with a confirm button. The callback runs only on confirm.
 */
public class DialogUtil {

    /**
     * The type passed to DKCallBackBoolean.action when the user confirms.
     */
    public static final int TYPE_CONFIRM = 1;

    private static final DialogUtil INSTANCE = new DialogUtil();

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Shows message with a "确定" button that only closes it.
     */
    public void showDialog(Context context, String message) {
        showDialog(context, message, null, false);
    }

    /**
     * Shows message with a "确定" button. With showCancel a "取消" button is added and back or an
     * outside tap closes the dialog without calling back; without it the dialog can only be left
     * through "确定", so the callback always runs.
     */
    public void showDialog(Context context, String message, DKCallBackBoolean callBack, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(showCancel)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.action(TYPE_CONFIRM);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
