// The host's part under Robolectric (not app code): starts the app as a launcher would. It starts
// the stand-in server, opens the manifest's launcher activity, follows the screens the app itself
// opens (tapping "skip" on the guide, as a user would), prints the text of each screen and saves a
// picture of it under target/screens. Run with: mvn -B test -Dtest=StartApp
package cn.tellazo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.tellazo.templates.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = open(intent);
            Host.settle(1500);
            show(screen, activity);
            // the splash waits 2 s; on the guide the user skips
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            View skip = activity.findViewById(R.id.tv_jump);
            if (skip != null && skip.isShown()) {
                skip.performClick();
            }
            Host.settle(300);
            intent = Host.nextStarted(activity);
        }
        StandInServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        File png = Host.screenshot(activity, new File("target/screens/" + screen + "-" + name + ".png"));
        System.out.println("== screen " + screen + ": " + name + " (" + png + ")");
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
