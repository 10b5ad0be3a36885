/*
 * Tests a publisher's page opened by ARouter route with a user_uuid: its header, the posts and
 * products tabs, the fans link, following and unfollowing, and load-more after a failed request.
 * During the follow steps the test instance is itself an EventBus subscriber, and attention
 * records each is_follow value in the order the events arrive.
 */
package cn.tellazo.templates.ui.home.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.DynamicListAdapter;
import cn.tellazo.templates.adapter.MerchandiseAdapter;
import cn.tellazo.templates.entity.event.UpdateAttentionEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnouncerActivityTest extends AppTestBase {

    /**
     * Filled only while the instance is registered, which happens in the first test alone.
     */
    private final List<Integer> attention = new ArrayList<>();

    @Subscribe
    public void onAttention(UpdateAttentionEvent event) {
        attention.add(event.getIs_follow());
    }

    /**
     * Routes to the page and builds it from the Intent the route started. It then waits until the
     * user name is filled in, which marks the profile as loaded.
     */
    private static AnnouncerActivity open(String userUuid) {
        ARouter.getInstance().build("/main/announcer").withString("user_uuid", userUuid).navigation();
        AnnouncerActivity page = Robolectric.buildActivity(AnnouncerActivity.class, Host.nextStarted(null)).setup().get();
        assertTrue(Host.waitFor(() -> text(page, R.id.tv_user_name).length() > 0, 5000));
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selecting the page and settling 100 ms lets the pager create its fragment. Position 0 holds
     * posts and position 1 products, each in an rv_list.
     */
    private static RecyclerView tab(AnnouncerActivity page, int position) {
        ViewPager tabs = page.findViewById(R.id.vp_pager);
        tabs.setCurrentItem(position);
        Host.settle(100);
        return ((Fragment) tabs.getAdapter().instantiateItem(tabs, position)).getView().findViewById(R.id.rv_list);
    }

    @Test
    public void aPublishersPageShowsThemWithPostsProductsAndFollow() {
        logIn();
        AnnouncerActivity page = open("u-2001");
        assertEquals("陶艺王师傅", text(page, R.id.tv_user_name));
        assertEquals("1", text(page, R.id.tv_fans_count));
        assertEquals("已关注", text(page, R.id.tv_attention));
        DynamicListAdapter posts = (DynamicListAdapter) tab(page, 0).getAdapter();
        assertTrue(Host.waitFor(() -> posts.getData().size() == 3, 5000));
        assertEquals("u-2001", posts.getData().get(2).getUser_uuid());
        MerchandiseAdapter products = (MerchandiseAdapter) tab(page, 1).getAdapter();
        assertTrue(Host.waitFor(() -> products.getData().size() == 2, 5000));
        assertEquals("青花缠枝杯", products.getData().get(1).getTitle());

        page.findViewById(R.id.ll_fans).performClick();
        // The click starts the fans list. Its Intent is read from Host for this page and carries
        // the uuid and type 1.
        Host.settle(10);
        Intent fans = Host.nextStarted(page);
        assertEquals(FansListsActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("u-2001", fans.getStringExtra("uuid"));
        assertEquals(1, fans.getIntExtra("type", 0));

        // Registered only around the toggling and unregistered in finally, so a failing assertion
        // leaves no subscriber behind for later tests.
        EventBus.getDefault().register(this);
        try {
            page.findViewById(R.id.tv_attention).performClick();
            assertTrue(Host.waitFor(() -> text(page, R.id.tv_attention).equals("关注"), 5000));
            // Reopening shows the server's state after unfollowing: 0 fans and the plain follow
            // label.
            AnnouncerActivity again = open("u-2001");
            assertEquals("0", text(again, R.id.tv_fans_count));
            assertEquals("关注", text(again, R.id.tv_attention));
            again.findViewById(R.id.tv_attention).performClick();
            assertTrue(Host.waitFor(() -> text(again, R.id.tv_attention).equals("已关注"), 5000));
            // Unfollowing and then following post is_follow 0 and then 1.
            assertEquals(Arrays.asList(0, 1), attention);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aMerchantsPostsShowTheBadgeAndAFailedLoadMoreCanBeStartedAgain() {
        // Runs without logging in.
        RecyclerView list = tab(open("u-2001"), 0);
        assertTrue(Host.waitFor(() -> ((DynamicListAdapter) list.getAdapter()).getData().size() == 3, 5000));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_business).getVisibility());
        // With StandInServer stopped, scrolling to the end asks for more and fails with a toast.
        // After a restart, scrolling up and down asks once more, and the server has nothing beyond
        // the three posts.
        StandInServer.stop();
        list.scrollBy(0, 10000);
        assertTrue(Host.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        StandInServer.start();
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        assertTrue(Host.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void onesOwnPageHasNoFollowButtonAndSaysWhenThereAreNoProducts() {
        logIn();
        AnnouncerActivity page = open("u-1001");
        // u-1001 is the logged-in user's own page here, so the follow button is hidden.
        assertFalse(page.findViewById(R.id.tv_attention).isShown());
        RecyclerView products = tab(page, 1);
        assertTrue(Host.waitFor(() -> Host.texts(products).contains("暂无商品"), 5000));
    }
}
