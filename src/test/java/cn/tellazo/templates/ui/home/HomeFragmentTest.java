/*
 * Exercises the home page's category pager and per-category feeds: paging and refresh, row actions
 * to like, collect and share, recovery after the server stops, and an answer from a detail screen
 * reaching only the row that opened it. categories finds the pager in the HOME page, feed gives
 * the HomeListAdapter of the current page, and row gives the first row. toastAfter waits for a new
 * toast, so a stale one is never read.
 */
package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.entity.HomeItemEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.video.ListJzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

    private static ViewPager categories(MainActivity main) {
        return page(main, MainActivity.HOME).getView().findViewById(R.id.vp_pager);
    }

    /**
     * Asks the pager's adapter for the fragment at the current position, then returns the adapter
     * of that fragment's rv_list. The result changes whenever the current page changes.
     */
    private static HomeListAdapter feed(ViewPager categories) {
        HomeItemFragment item = (HomeItemFragment) categories.getAdapter().instantiateItem(categories, categories.getCurrentItem());
        return (HomeListAdapter) ((RecyclerView) item.getView().findViewById(R.id.rv_list)).getAdapter();
    }

    @Test
    public void theFeedHasARecommendedTabThenOnePerCategoryAndPagesOnLoadMore() {
        ViewPager categories = categories(openMain(null));
        // Not wrapped in assertTrue; the assertions below show which condition failed to hold.
        Host.waitFor(() -> categories.getAdapter().getCount() == 4 && feed(categories).getData().size() == 10, 5000);
        PagerAdapter tabs = categories.getAdapter();
        assertEquals("推荐", tabs.getPageTitle(0));
        assertEquals("陶瓷", tabs.getPageTitle(2));
        assertEquals(10, feed(categories).getData().size());
        // a guest shares the first video from its player
        click(((ListJzvdStd) row(categories.findViewById(R.id.rv_list)).findViewById(R.id.video_player)).ivQQFriend);

        HomeItemFragment recommended = (HomeItemFragment) tabs.instantiateItem(categories, 0);
        // The first load holds 10 posts and one load more adds 5 (10 to 15). A refresh goes back
        // to the first 10.
        recommended.onLoadMore(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 15, 5000));
        recommended.onRefresh(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));

        // Page 2 is a category page whose feed holds 3 posts, each of that category.
        categories.setCurrentItem(2);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 3, 5000));
        for (HomeItemEntity.DataBean post : feed(categories).getData()) {
            assertEquals("#陶瓷", "#" + post.getCategory_name());
        }
    }

    @Test
    public void aFeedRowLikesCollectsIntoAFolderAndSharesItsPost() {
        logIn();
        ViewPager categories = categories(openMain(null));
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));
        RecyclerView rows = categories.findViewById(R.id.rv_list);
        assertEquals("p-1001", feed(categories).getData().get(0).getUuid());
        // The first row is post p-1001. Liking it reports success and raises its count to 36.
        assertEquals("点赞成功", toastOf(row(rows).findViewById(R.id.ll_star)));
        assertEquals("36", ((TextView) row(rows).findViewById(R.id.tv_star_count)).getText().toString());
        // The post starts collected, so the first click on collect removes it. The next click
        // opens the folder popup, where folder 1 is picked and the choice saved.
        assertEquals("取消成功!", toastOf(row(rows).findViewById(R.id.iv_collect)));
        click(row(rows).findViewById(R.id.iv_collect));
        View folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(((RecyclerView) folders.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select));
        assertEquals("收藏成功！", toastOf(folders.findViewById(R.id.tv_complete)));

        // Sharing through the ll_qq_link option copies the post's share link to the clipboard. The
        // link is built from the post uuid and the user's uuid as share_uuid.
        click(row(rows).findViewById(R.id.ll_share));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_qq_link));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.share-host.example/share/article?uuid=p-1001&share_uuid=u-1001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndAFailedRefreshCanBePulledAgain() {
        ViewPager categories = categories(openMain(null));
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));
        HomeItemFragment recommended = (HomeItemFragment) categories.getAdapter().instantiateItem(categories, 0);
        SmartRefreshLayout layout = recommended.getView().findViewById(R.id.refreshLayout);
        // With the server stopped, load more toasts the network error. After a restart another
        // load more still pages to 15, so the failure did not end paging.
        StandInServer.stop();
        assertEquals("网络连接失败", toastAfter(() -> recommended.onLoadMore(null)));
        StandInServer.start();
        recommended.onLoadMore(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 15, 5000));

        StandInServer.stop();
        // A failed auto refresh must leave the layout able to start a new one, which autoRefresh
        // reports by returning true.
        assertEquals("网络连接失败", toastAfter(layout::autoRefresh));
        StandInServer.start();
        assertTrue(layout.autoRefresh());
    }

    @Test
    public void aDetailScreensAnswerReachesOnlyTheRowThatOpenedIt() {
        ViewPager categories = categories(openMain(null));
        categories.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() > 0, 5000));
        HomeListAdapter other = feed(categories);
        // The support of page 1's first post is recorded so the test can show later that the
        // update did not spill into that feed.
        int support = other.getData().get(0).getSupport();
        categories.setCurrentItem(0);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));
        RecyclerView rows = ((HomeItemFragment) categories.getAdapter().instantiateItem(categories, 0)).getView().findViewById(R.id.rv_list);
        // Scrolling and then idling gives the row at position 2 a view holder.
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(rows.findViewHolderForAdapterPosition(2).itemView);
        // The detail screen receives the post as JSON under "bean". Sending it back changed
        // through UpdateItemEvent must update only the row it came from.
        TransferNewsEntity back = GsonUtils.changeGsonToBean(Host.nextStarted(null).getStringExtra("bean"), TransferNewsEntity.class);
        back.setSupport(99);
        EventBus.getDefault().post(new UpdateItemEvent(back));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, feed(categories).getData().get(2).getSupport());
        assertEquals(support, other.getData().get(0).getSupport());
    }

    private static View row(RecyclerView rows) {
        // Idling first applies pending adapter updates and layout.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String toastOf(View view) {
        return toastAfter(() -> click(view));
    }

    private static String toastAfter(Runnable action) {
        // Counting toasts before the action keeps an earlier toast from satisfying the wait. The
        // wait lasts up to 5 s.
        int shown = ShadowToast.shownToastCount();
        action.run();
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000));
        return ShadowToast.getTextOfLatestToast();
    }
}
