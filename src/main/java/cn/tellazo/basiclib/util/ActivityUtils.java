/*
 * Acts on the activity list that AppUtils keeps oldest first, so it only sees activities after
 * AppUtils.init has registered the callbacks that fill the list.
 */
package cn.tellazo.basiclib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * The newest live activity that is not finishing, or null.
     */
    public static Activity getTopActivity() {
        List<Activity> list = AppUtils.sActivityList;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                return list.get(i);
            }
        }
        return null;
    }

    public static void finishAllActivities() {
        // Iterates over a copy, so removals from the shared list while the loop runs do not
        // disturb it.
        for (Activity activity : new ArrayList<>(AppUtils.sActivityList)) {
            activity.finish();
        }
    }

    public static void finishAllActivitiesExceptNewest() {
        List<Activity> list = new ArrayList<>(AppUtils.sActivityList);
        // Stops one short of the end so the last-added activity stays; with zero or one activity
        // nothing is finished.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
