/*
 * Holds the Application and tracks activities through lifecycle callbacks: each created activity
 * is appended and each destroyed one is removed, so the list stays oldest first. ToastUtils and
 * SPUtils read sApp through getApp, so init must run before they are used.
 */
package cn.tellazo.basiclib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the Application and the list of live activities, oldest first.
 */
public class AppUtils {

    /**
     * Public so ActivityUtils can read it directly. It is a plain LinkedList that only these
     * lifecycle callbacks write to.
     */
    public static List<Activity> sActivityList = new LinkedList<>();

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        // Clearing drops any entries left from an earlier init.
        sActivityList.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivityList.remove(activity);
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
