package cn.tellazo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs the app against a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in as the seed user, as a login answer would. */
    protected static void logIn() {
        DKUserManager.saveUserInfo(GsonUtils.changeGsonToBean("{\"info\":{\"token\":{\"access_token\":\"token-demo-1\"},"
                + "\"user_info\":{\"uuid\":\"u-1001\",\"mobile\":\"13800000001\",\"invite_code\":\"TLZ1001\"}}}",
                UserResponseBody.class));
    }

    /** Opens the main screen as the app's start does, and waits for the pages' first answers. */
    protected static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.settle(800);
        return main;
    }

    /** The page the main screen's pager shows at a position. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(MainActivity main, int position) {
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + position);
    }

    /** The class the next started activity opens, after the looper ran; null when none. */
    protected static String nextStartedClass() {
        Intent intent = Host.nextStarted(null);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
