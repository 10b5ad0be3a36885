/*
 * Receives JPush broadcasts, logs their extras and acts on them by action. It first parses the
 * JSON in the EXTRA key for order_uuid, type and user_uuid, and then compares the intent action.
 * The registration, custom-message and notification-received actions each post a sticky
 * JPushReceiveMsgEnvent on the default EventBus. A notification-opened action opens an order
 * detail page in WebViewActivity or falls back to MainActivity. The remaining actions are only
 * logged. printBundle turns the extras into readable log text.
 */
package cn.tellazo.templates.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.tellazo.basiclib.message.JPushReceiveMsgEnvent;
import cn.tellazo.basiclib.util.Logger;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.ui.webview.WebViewActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag used for every log line this receiver writes.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Everything below sits inside a catch-all. Any exception ends handling of this broadcast,
        // and its stack trace is printed.
        try {
            // If the intent has no extras, bundle is null. printBundle then throws, and the outer
            // catch ends handling before any action is checked.
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // customData is only logged; the parsing below reads EXTRA again on its own.
            String customData = bundle.getString("cn.jpush.android.EXTRA");
            Logger.e(TAG, "[MyReceiver] 接收到的extras customData ="+customData);

            // All three stay null when EXTRA is missing, not valid JSON or lacks the key. The routing check
            // further down relies on that.
            String orderid = null,type = null,userid = null;
            try {
                // A missing EXTRA throws NullPointerException and bad JSON throws JSONException;
                // the multi-catch below handles both.
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Iterator<String> it =  json.keys();

                // Each key is checked against all three names, and unknown keys are ignored.
                // Example: {"order_uuid":"A1","type":"2","x":"y"} gives orderid "A1", type "2",
                // userid null.
                while (it.hasNext()) {
                    String myKey = it.next();
                    if(myKey.equals("order_uuid"))
                        orderid = json.optString(myKey);
                    if(myKey.equals("type"))
                        type = json.optString(myKey);
                    if(myKey.equals("user_uuid"))
                        userid = json.optString(myKey);
                }
            } catch (JSONException | NullPointerException e) {
                Logger.e(TAG, "Get message extra JSON error!");
            }

            Logger.e(TAG, "[MyReceiver] 接收到的extras orderid ="+orderid +" type=" + type + " userid=" + userid);

            // The action string alone picks the branch. Sticky posting means EventBus keeps the
            // last JPushReceiveMsgEnvent and delivers it to subscribers that register later.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                EventBus.getDefault().postSticky(new JPushReceiveMsgEnvent());
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
                EventBus.getDefault().postSticky(new JPushReceiveMsgEnvent());
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the notification id key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                EventBus.getDefault().postSticky(new JPushReceiveMsgEnvent());
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // Deep link only when both order id and type are non-empty. With type "1" and
                // orderid "A1" the path is /user/order/detail?uuid=A1. Type "2" uses
                // /user/order-management/detail. Any other type, or a missing field, opens
                // MainActivity.
                if (!TextUtils.isEmpty(orderid)&&!TextUtils.isEmpty(type)) {
                        if(type.equals("1")){
                            Intent open = new Intent(context, WebViewActivity.class);
                            open.putExtra("path", "/user/order/detail?uuid=" + orderid);
                            open.putExtra("title", "订单详情");
                            // NEW_TASK is needed to start an activity from a receiver's
                            // non-activity context. CLEAR_TOP removes activities above an existing
                            // instance of the target.
                            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(open);
                        }else if(type.equals("2")){
                            Intent open = new Intent(context, WebViewActivity.class);
                            open.putExtra("path", "/user/order-management/detail?uuid=" + orderid);
                            open.putExtra("title", "订单详情");
                            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(open);
                        }else {
                            Intent mainAvtivity = new Intent(context, MainActivity.class);
                            // Copies the whole push bundle, so MainActivity can read the same
                            // JPush keys.
                            mainAvtivity.putExtras(bundle);
                            mainAvtivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainAvtivity);
                        }
                }else {

                    Intent mainAvtivity = new Intent(context, MainActivity.class);
                    mainAvtivity.putExtras(bundle);
                    mainAvtivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mainAvtivity);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                // Rich-push callbacks are logged and nothing more.
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the connection extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is only logged.
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Errors go to the standard stack trace output rather than through Logger.
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:…, value:…" line per extra. The notification id is read with getInt,
        // the connection flag with getBoolean, EXTRA is expanded per JSON key, and every other key
        // is read with generic get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty EXTRA adds nothing to the output and only logs an info line.
                // This check also keeps null out of the JSONObject constructor below.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Example: EXTRA {"type":"1"} appends "\nkey:cn.jpush.android.EXTRA, value:
                    // [type - 1]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse failure, no lines are added for EXTRA, and the remaining keys are
                    // still printed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }
}
