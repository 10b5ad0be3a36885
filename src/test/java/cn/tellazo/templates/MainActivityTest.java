/*
 * Exercises MainActivity: its five tabs and view pager, reselecting to reload the feed, the centre
 * publish tab, the start-up work done when logged in, and requests bound to the screen's
 * lifecycle. The test instance registers itself on EventBus only in the reselect test, counting
 * ReloadHomePageEvent posts in reloads.
 */
package cn.tellazo.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.tellazo.AppTestBase;
import cn.tellazo.entity.RongUserInfoEntity;
import cn.tellazo.event.ReloadHomePageEvent;
import cn.tellazo.standin.Host;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityTest extends AppTestBase {

    private int reloads;

    @Subscribe
    public void onReload(ReloadHomePageEvent event) {
        reloads++;
    }

    @Test
    public void tabsSwitchPagesAndTheIndexExtraPicksTheFirstOne() {
        // An index extra of 3 is expected to open the pager on the MESSAGE page.
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3));
        ViewPager pager = main.findViewById(R.id.view_page);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals(MainActivity.MESSAGE, pager.getCurrentItem());
        tabs.getTabAt(MainActivity.PERSON).select();
        assertEquals(MainActivity.PERSON, pager.getCurrentItem());
    }

    @Test
    public void reselectingATabTwiceWithinASecondReloadsTheFeed() {
        MainActivity main = openMain(null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        EventBus.getDefault().register(this);
        try {
            // HOME is already current, so this first select is a reselect that fires no reload.
            // The second one, right after, posts exactly one reload.
            tabs.getTabAt(MainActivity.HOME).select();
            assertEquals(0, reloads);
            tabs.getTabAt(MainActivity.HOME).select();
            assertEquals(1, reloads);
        } finally {
            // Unregistering in finally keeps this instance off the default EventBus for later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theCentreTabAsksToLogInOrOpensThePublishMenu() {
        MainActivity main = openMain(null);
        View centre = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.CENTER).view;
        // The centre tab is driven by a touch-down event on its view rather than by selecting the
        // tab.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        centre.dispatchTouchEvent(down);
        // Logged out, the touch asks to log in with a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        logIn();
        // The same down event is reused once logged in, and now a popup menu of publish choices
        // opens, ll_video among them.
        centre.dispatchTouchEvent(down);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(menu.getContentView().findViewById(R.id.ll_video));
        // Choosing the text entry must close the menu without moving the pager off HOME.
        menu.getContentView().findViewById(R.id.ll_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!menu.isShowing());
        assertEquals(MainActivity.HOME, ((ViewPager) main.findViewById(R.id.view_page)).getCurrentItem());
    }

    @Test
    public void aLoggedInStartCachesTheChatUsersAndSetsThePushAlias() {
        logIn();
        // alias is a static field, reset so the assertion sees only what this start sets.
        JPushInterface.alias = null;
        openMain(null);
        assertEquals("mobile_13800000001", JPushInterface.alias);
        // The chat users are stored through LitePal asynchronously. Two rows are expected, the
        // first with account rc-2001.
        assertTrue(Host.waitFor(() -> LitePal.findAll(RongUserInfoEntity.class).size() == 2, 5000));
        assertEquals("rc-2001", LitePal.findAll(RongUserInfoEntity.class).get(0).getUserAccount());
    }

    @Test
    public void everyRequestBoundToAScreensDestroyEndsWithIt() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AtomicInteger ended = new AtomicInteger();
        // Two observables that never end are bound to ON_DESTROY. doOnDispose counts each one that
        // is ended.
        for (int i = 0; i < 2; i++) {
            Observable.never().doOnDispose(ended::incrementAndGet)
                    .compose(screen.get().bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe();
        }
        screen.destroy();
        // Destroying the screen must dispose both, so the count is 2.
        assertEquals(2, ended.get());
    }
}
