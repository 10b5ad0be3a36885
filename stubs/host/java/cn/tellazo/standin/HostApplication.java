// The host's part under Robolectric (not app code): on a device ARouter lists its generated route
// classes by scanning the APK's dex files; here there is no dex, so this lists them from the class
// path into ARouter's own cache before the app's onCreate runs, and resets ARouter's statics and
// EventBus's default bus, which would otherwise outlive one Robolectric application and point at the
// previous one (its screens, never destroyed, would still take the events).
package cn.tellazo.standin;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import cn.tellazo.basiclib.TellazoApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HostApplication extends TellazoApplication {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        try {
            resetStatic(ARouter.class, "hasInit");
            resetStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit");
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Set<String> routes = new HashSet<>();
            URL dir = getClass().getClassLoader().getResource(ROUTES);
            for (File f : new File(dir.toURI()).listFiles()) {
                if (f.getName().endsWith(".class")) {
                    routes.add(ROUTES.replace('/', '.') + "." + f.getName().replace(".class", ""));
                }
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences sp = getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE);
            sp.edit().putStringSet(Consts.AROUTER_SP_KEY_MAP, routes)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException("cannot list ARouter's routes", e);
        }
        super.onCreate();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
