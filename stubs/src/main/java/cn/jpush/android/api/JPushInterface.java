// Stand-in for the JPush SDK (push service, not rebuilt): the members this app calls; no network.
// Nothing registers with a push server: getRegistrationID answers "" (not registered), and the
// alias calls do nothing and report no result.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void getAlias(Context context, int sequence) {
    }
}
