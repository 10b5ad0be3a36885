/*
 * Covers the category picker. It opens from the home page's more icon, toggles tags in a
 * TagFlowLayout, saves, and the home pager's tabs are rebuilt from the choice; with nothing chosen
 * it refuses to save. tap sends real touch events, which a disabled tag ignores, unlike
 * performClick.
 */
package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class CategoryActivityTest extends AppTestBase {

    /** A finger's tap, which a disabled view ignores. */
    private static void tap(View view) {
        // Down and up share one time and point, making a tap rather than a press. The idle then
        // runs click work posted to the main looper.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenCategoriesAreSavedAndTheHomeTabsFollowThem() {
        logIn();
        MainActivity main = openMain(null);
        View home = page(main, MainActivity.HOME).getView();
        ViewPager tabs = home.findViewById(R.id.vp_pager);
        home.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the home page started is passed to a new CategoryActivity so the screen gets
        // the same extras.
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, Host.nextStarted(main)).setup().get();
        TagFlowLayout cloud = screen.findViewById(R.id.tl_type);
        // Five categories load, and the three at indices 0 to 2 start selected.
        assertTrue(Host.waitFor(() -> cloud.getChildCount() == 5, 5000));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), cloud.getSelectedList());

        // Tag 0 is disabled, so tapping it keeps it selected. Tapping 1 deselects it and tapping 4
        // selects it, giving {0, 2, 4}.
        assertFalse(cloud.getChildAt(0).isEnabled());
        tap(cloud.getChildAt(0));
        tap(cloud.getChildAt(1));
        tap(cloud.getChildAt(4));
        assertEquals(new HashSet<>(Arrays.asList(0, 2, 4)), cloud.getSelectedList());
        screen.findViewById(R.id.iv_done).performClick();
        assertTrue(Host.waitFor(screen::isFinishing, 5000));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // After saving, the home pager has a first fixed tab plus one per chosen category, four in
        // all. The chosen ones follow in index order, so page 2 is category 2 and page 3 is
        // category 4.
        assertTrue(Host.waitFor(() -> tabs.getAdapter().getCount() == 4 && "茶艺".equals(tabs.getAdapter().getPageTitle(3)), 5000));
        assertEquals("刺绣", tabs.getAdapter().getPageTitle(2));
    }

    @Test
    public void withNoCategoryChosenNothingIsSent() {
        logIn();
        // With the server stopped, any request would fail and show its loading dialog. The test
        // relies on none appearing.
        StandInServer.stop();
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Host.settle gives the screen 300 ms for its start-up work before the click.
        Host.settle(300);
        screen.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少选择一个类别", ShadowToast.getTextOfLatestToast());
        // a request would have shown its loading dialog
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }
}
