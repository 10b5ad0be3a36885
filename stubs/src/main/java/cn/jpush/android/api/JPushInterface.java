// Stand-in for the JPush SDK (push service, not rebuilt): the members this app calls; no network.
// Nothing registers with a push server: getRegistrationID answers "" (not registered), and the
// alias is only kept here (alias), with no result reported.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The alias the app last set on this machine; null when none or deleted. */
    public static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void getAlias(Context context, int sequence) {
    }
}
