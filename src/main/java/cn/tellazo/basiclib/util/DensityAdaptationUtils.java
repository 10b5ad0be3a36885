/*
 * Rewrites DisplayMetrics so that designWidthDp dp span the screen width. setDensity computes the
 * values once from the application metrics and applies them there. It then registers a callback
 * that applies the same values to each activity's metrics when the activity is created. Activities
 * created before the call keep their old metrics.
 */
package cn.tellazo.basiclib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales dp so that the screen is designWidthDp wide, in the application and in every activity.
 */
public class DensityAdaptationUtils {

    public static void setDensity(Application application, float designWidthDp) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen with designWidthDp 360 gives a density of 3.0, so 1 dp
        // becomes 3 px.
        float density = appMetrics.widthPixels / designWidthDp;
        // Keeps the user's font scale: if scaledDensity was 1.15 times density, the new
        // scaledDensity is 3.0 × 1.15 = 3.45.
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        apply(appMetrics, density, scaledDensity);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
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
            }
        });
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // 160 dpi corresponds to density 1, so density 3.0 gives 480 dpi; the cast drops any
        // fraction.
        metrics.densityDpi = (int) (160 * density);
    }
}
