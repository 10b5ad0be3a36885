/*
 * Robolectric tests of the product pickers: LinkShopActivity with two tabs of products, its search
 * screen AssociationShopSearchActivity, and AssociationShopActivity. Rows are picked by clicking
 * their tick view and confirming, and the result intent's extras are read back. The helpers take
 * each list from the pager's fragments and wait until every list shows its two seeded products
 * before any tick.
 */
package cn.tellazo.templates.ui.home.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkShopActivityTest extends AppTestBase {

    /** Signs in as the seed's embroidery shop, which sells products of its own. */
    private static void logInAsShop() {
        DKUserManager.saveUserInfo(GsonUtils.changeGsonToBean("{\"info\":{\"token\":{\"access_token\":\"token-demo-2003\"},"
                + "\"user_info\":{\"uuid\":\"u-2003\"}}}", UserResponseBody.class));
    }

    /**
     * The tab's fragment comes from the pager's FragmentAdapter. getView is null until that
     * fragment has created its view, so this only works after setup.
     */
    private static RecyclerView rows(LinkShopActivity screen, int tab) {
        Fragment page = ((FragmentAdapter) ((ViewPager) screen.findViewById(R.id.vp_pager)).getAdapter()).getItem(tab);
        return page.getView().findViewById(R.id.rv_list);
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null. Idling
     * the main looper runs the posted selection updates before the next step.
     */
    private static void tick(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_select_shop_child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extra is stored under the key product_uuid but holds whole product beans, so titles are
     * read from them in list order.
     */
    private static List<String> titles(Intent result) {
        List<String> titles = new ArrayList<>();
        for (AssociationShopEntity.DataBean bean : result.getExtras().<AssociationShopEntity.DataBean>getParcelableArrayList("product_uuid")) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    private static LinkShopActivity open() {
        LinkShopActivity screen = Robolectric.buildActivity(LinkShopActivity.class).setup().get();
        // The extra idle after both tabs report two items lets their rows lay out, so tick can
        // find the view holders.
        assertTrue(Host.waitFor(() -> rows(screen, 0).getAdapter().getItemCount() == 2
                && rows(screen, 1).getAdapter().getItemCount() == 2, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theTickedProductsOfBothTabsAreReturnedInTabOrder() {
        logInAsShop();
        LinkShopActivity screen = open();
        // The ticks go tab 1 row 0, tab 0 row 1, then tab 0 row 0 twice, which selects and then
        // clears it. The result holds two titles, with tab 0's pick ahead of tab 1's even though
        // tab 1 was ticked first.
        tick(rows(screen, 1), 0);
        tick(rows(screen, 0), 1);
        tick(rows(screen, 0), 0);
        tick(rows(screen, 0), 0);
        screen.findViewById(R.id.bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // The result code is AssociationShopActivity.CODE, the same code used when the search
        // result is fed back below.
        assertEquals(AssociationShopActivity.CODE, shadow.getResultCode());
        assertEquals(List.of("青花缠枝杯", "双面绣团扇"), titles(shadow.getResultIntent()));
    }

    @Test
    public void theSearchSearchesTheOpenTabAndItsPicksAreReturned() {
        logInAsShop();
        LinkShopActivity screen = open();
        tick(rows(screen, 0), 1);
        ((ViewPager) screen.findViewById(R.id.vp_pager)).setCurrentItem(1);
        screen.findViewById(R.id.iv_right).performClick();
        // ARouter starts it once its interceptors have run
        Intent[] started = new Intent[1];
        // The one-slot array lets the polling lambda keep the intent it found.
        assertTrue(Host.waitFor(() -> (started[0] = Host.nextStarted(screen)) != null, 5000));
        Intent next = started[0];
        assertTrue(next.getBooleanExtra("isMy", false));
        AssociationShopSearchActivity search = Robolectric.buildActivity(AssociationShopSearchActivity.class, next).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_list);
        // Before any query the search lists two products; after the query it lists one.
        assertTrue(Host.waitFor(() -> found.getAdapter().getItemCount() == 2, 5000));
        ((EditText) search.findViewById(R.id.et_search)).setText("窗花");
        search.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.waitFor(() -> found.getAdapter().getItemCount() == 1, 5000));
        // A second idle lets the filtered row lay out before its tick view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_shop_child).performClick();
        search.findViewById(R.id.bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("生肖窗花礼盒"), titles(shadowOf(search).getResultIntent()));

        // Feeding the search result back finishes the link screen at once. Its result holds the
        // pick from tab 0 followed by the pick from the search.
        shadowOf(screen).receiveResult(next, AssociationShopActivity.CODE, shadowOf(search).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(List.of("青花缠枝杯", "生肖窗花礼盒"), titles(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void thePlatformPickerListsItsProductsAndItsConfirmReturnsTheTickedOnes() {
        AssociationShopActivity picker = Robolectric.buildActivity(AssociationShopActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> picker.adapter.getItemCount() == 2, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        tick(picker.rvList, 1);
        picker.findViewById(R.id.tv_right).performClick();
        assertTrue(picker.isFinishing());
        // Unlike the link screen, this picker returns plain uuid strings under product_uuid.
        // Ticking row 1 returns only pr-3004.
        assertEquals(List.of("pr-3004"), shadowOf(picker).getResultIntent().getStringArrayListExtra("product_uuid"));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerOfEachPicker() {
        logInAsShop();
        AssociationShopActivity picker = Robolectric.buildActivity(AssociationShopActivity.class).setup().get();
        AssociationShopSearchActivity search = Robolectric.buildActivity(AssociationShopSearchActivity.class).setup().get();
        RecyclerView tab = rows(open(), 0);
        assertTrue(Host.waitFor(() -> picker.adapter.getItemCount() == 2 && search.adapter.getItemCount() == 2, 5000));
        // StandInServer is stopped only after all three lists have loaded, so the refreshes below
        // fail.
        StandInServer.stop();
        for (RecyclerView list : List.of(tab, picker.rvList, search.rvList)) {
            // Each list's direct parent is a SmartRefreshLayout, and autoRefresh returns true when
            // it starts a refresh.
            SmartRefreshLayout pull = (SmartRefreshLayout) list.getParent();
            assertTrue(pull.autoRefresh());
            // the header, added after the list, shows from the pull until the failure
            View header = pull.getChildAt(1);
            // If a picker's failure path left the refresh running, the header would stay visible
            // and the wait would time out after 5000 ms.
            assertTrue(Host.waitFor(() -> header.getVisibility() != View.VISIBLE, 5000));
        }
    }
}
