package cn.tellazo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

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

    /** Taps a view and runs what the tap posted to the main looper. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id under a view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The class the next started activity opens, after the looper ran; null when none. */
    protected static String nextStartedClass() {
        Intent intent = Host.nextStarted(null);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
