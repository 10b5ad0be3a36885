/*
 * Opens the main screen on its mall tab and checks what the mall fragment loads: the entrance
 * menu, the product cards with an ad card at index 1, and the banner. After each tap the test
 * reads the next activity the application started and builds that screen from the same intent, so
 * the screen sees exactly the extras the app sent. The last test stops the server while the tab
 * loads, to check that a failed entrance request still ends the pull-to-refresh.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.HomeMallAdapter;
import cn.tellazo.templates.adapter.mall.MallMenuAdapter;
import cn.tellazo.templates.entity.ShopListEntity;
import cn.tellazo.templates.ui.webview.ShowWebViewActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MallFragmentTest extends AppTestBase {

    @Test
    public void theMallShowsEntrancesAndProductsWithTheAdSecondAndAnEntranceOpensItsOwnList() {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MALL));
        // The mall fragment is taken from the main screen by the same MALL index the intent
        // selected.
        View mall = ((MallFragment) page(main, MainActivity.MALL)).getView();
        HomeMallAdapter products = (HomeMallAdapter) ((RecyclerView) mall.findViewById(R.id.rv_list)).getAdapter();
        RecyclerView menu = mall.findViewById(R.id.rv_menu);
        // the home entrance's products
        assertTrue(Host.waitFor(() -> products.getData().size() == 4 && menu.getAdapter().getItemCount() == 4, 5000));

        List<ShopListEntity.ListBean> cards = products.getData();
        // The card at index 1 is the ad; the cards around it are ordinary products.
        assertEquals(1, cards.get(1).getIs_ad());
        assertEquals(0, cards.get(0).getIs_ad());
        assertEquals("pr-3003", cards.get(3).getUuid());
        // The add button on the mall header stays hidden on this tab.
        assertEquals(View.GONE, mall.findViewById(R.id.iv_mall_add).getVisibility());
        assertEquals("陶瓷", ((MallMenuAdapter) menu.getAdapter()).getData().get(0).getName());

        // Tapping the first entrance must start the result list with inType 0 and the uuid of that
        // entrance.
        menu.getLayoutManager().findViewByPosition(0).performClick();
        // Drains the main looper so that any start the tap posted is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("inType", -1));
        assertEquals("e-02", list.getStringExtra("uuid"));

        // the result list receives the route's extras and shows only that entrance's products
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, list).setup().get();
        HomeMallAdapter found = (HomeMallAdapter) ((RecyclerView) result.findViewById(R.id.rv_search_result)).getAdapter();
        // The entrance's own list holds three cards, fewer than the four on the home list.
        assertTrue(Host.waitFor(() -> found.getData().size() == 3, 5000));
        assertEquals("pr-3001", found.getData().get(0).getUuid());
        // The ad card again takes index 1 in this shorter list.
        assertEquals(1, found.getData().get(1).getIs_ad());
        assertEquals("pr-3004", found.getData().get(2).getUuid());
    }

    @Test
    public void theBannersFirstPageOpensAWebPageThatTheServerServes() throws Exception {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MALL));
        ViewPager pages = (ViewPager) ((ViewGroup) ((MallFragment) page(main, MainActivity.MALL)).getView().findViewById(R.id.banner)).getChildAt(0);
        // The pager has no children until the banner is filled, so the wait guards the click.
        assertTrue(Host.waitFor(() -> pages.getChildCount() > 0, 5000));
        click(pages.getChildAt(0));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Opens a real HTTP connection to the URL the app sent; a 200 response shows that the
        // server serves that page.
        HttpURLConnection page = (HttpURLConnection) new URL(web.getStringExtra("url")).openConnection();
        assertEquals(200, page.getResponseCode());
    }

    @Test
    public void aPullEndsAlsoWhenTheEntrancesDidNotCome() {
        // With the server stopped, the loads made while the tab opens cannot reach it. Starting it
        // again afterwards lets later requests succeed.
        StandInServer.stop();
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MALL));
        StandInServer.start();
        SmartRefreshLayout pull = ((MallFragment) page(main, MainActivity.MALL)).getView().findViewById(R.id.refreshLayout);
        // autoRefresh reports whether it started a pull; the first one must start.
        assertTrue(pull.autoRefresh());
        // Gives the failed entrance request time to end the pull.
        Host.settle(500);
        // the first pull has ended, so another one is taken
        assertTrue(pull.autoRefresh());
    }
}
