package cn.tellazo.templates.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartupPageActivityTest extends AppTestBase {

    /**
     * Uses the package's launcher intent, so the splash starts as it would from the home screen.
     */
    private static StartupPageActivity launch() {
        return Robolectric.buildActivity(StartupPageActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("cn.tellazo.templates")).setup().get();
    }

    @Test
    public void launcherOpensTheGuideAfterTwoSecondsWithNoSdkErrorShown() {
        StartupPageActivity splash = launch();
        // Advances the looper's clock by 2100 ms, past the splash's two-second wait, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Half a second of real time lets late answers arrive before the check that no toast was
        // shown.
        Host.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notFirstInGoesStraightToTheMainScreen() {
        SPUtils.put("first_in", false);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void guideShowsTheServersPicturesAndSkipOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewGroup banner = guide.findViewById(R.id.banner);
        Host.waitFor(() -> pager(banner) != null && pager(banner).getAdapter() != null, 5000);
        assertEquals(3, pager(banner).getAdapter().getCount());
        assertTrue(Host.waitFor(() -> (StandInServer.start().baseUrl() + "static/").equals(SPUtils.get("bucket_domain", "")), 5000));

        pager(banner).findViewById(R.id.tv_jump).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        // Skipping also clears first_in, so a later launch goes straight to the main screen.
        assertFalse((boolean) SPUtils.get("first_in", true));
    }

    @Test
    public void aFailedGuideRequestSkipsToTheMainScreen() {
        // With the server stopped, the guide's request fails.
        StandInServer.stop();
        Robolectric.buildActivity(GuideActivity.class).setup();
        Host.waitFor(() -> !(boolean) SPUtils.get("first_in", true), 5000);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    /**
     * Returns the banner's first direct child that is a ViewPager, or null while it has none.
     */
    private static ViewPager pager(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        return null;
    }
}
