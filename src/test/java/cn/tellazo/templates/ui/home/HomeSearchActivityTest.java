/*
 * Drives HomeSearchActivity, opened from the home page's search box, covering: hot tags, keyword
 * search with a header of matching users above the posts, answers from a detail screen, the search
 * history kept in LitePal, and the full list of matching users. The screen field holds the current
 * search screen. shown returns the fragment in fl_search, which switches between the tag and
 * history page and the results page, so it is looked up again after every search.
 */
package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.HomeSearchListAdapter;
import cn.tellazo.templates.adapter.mall.MallHistoryAdapter;
import cn.tellazo.templates.entity.NewsHistoryEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.ui.home.announcer.AnnouncerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeSearchActivityTest extends AppTestBase {

    private HomeSearchActivity screen;

    private void openSearch() {
        MainActivity main = openMain(null);
        page(main, MainActivity.HOME).getView().findViewById(R.id.ll_search).performClick();
        // The intent the home page started is passed to the new screen so it gets the same extras.
        screen = Robolectric.buildActivity(HomeSearchActivity.class, Host.nextStarted(main)).setup().get();
    }

    private View shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_search).getView();
    }

    private void search(String keyword) {
        ((EditText) screen.findViewById(R.id.et_search_content)).setText(keyword);
        screen.findViewById(R.id.iv_home_search).performClick();
        // Idling lets the search run and the fragment switch before the caller reads shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Rows off screen have no view holder, so the list scrolls there first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The history the tag page shows once the box is cleared, newest first. */
    private List<String> history() {
        // An empty keyword brings back the tag page, which holds the history list.
        search("");
        RecyclerView rows = shown().findViewById(R.id.rv_list_history);
        List<String> texts = new ArrayList<>();
        // Entries are read from the adapter's data rather than from the views, so rows off screen
        // count too.
        for (Object entry : ((MallHistoryAdapter<?>) rows.getAdapter()).getData()) {
            texts.add(((NewsHistoryEntity) entry).getSearchText());
        }
        return texts;
    }

    @Test
    public void aHotTagSearchesAndShowsMatchingUsersAboveThePosts() {
        openSearch();
        ViewGroup hot = shown().findViewById(R.id.ft_hot);
        // Five hot tags load. Tag 1 runs a search for its own text and puts that text in the box.
        assertTrue(Host.waitFor(() -> hot.getChildCount() == 5, 5000));
        hot.getChildAt(1).performClick();
        // Waits both for the users header, found by its iv_more, and for three posts.
        assertTrue(Host.waitFor(() -> shown().findViewById(R.id.iv_more) != null
                && ((HomeSearchListAdapter) shown().<RecyclerView>findViewById(R.id.rv_list).getAdapter()).getData().size() == 3, 5000));
        assertEquals("苏绣", ((EditText) screen.findViewById(R.id.et_search_content)).getText().toString());

        search("艺");
        RecyclerView results = shown().findViewById(R.id.rv_list);
        HomeSearchListAdapter posts = (HomeSearchListAdapter) results.getAdapter();
        // The keyword used here matches 8 posts and some users, so the header is shown.
        assertTrue(Host.waitFor(() -> posts.getData().size() == 8, 5000));
        // iv_more sits two levels inside the header view, and the header's own rv_list holds the
        // users.
        View header = (View) shown().findViewById(R.id.iv_more).getParent().getParent();
        RecyclerView users = header.findViewById(R.id.rv_list);
        assertEquals(View.VISIBLE, header.getVisibility());
        row(users, 0).performClick();
        // Clicking the first user opens AnnouncerActivity with that user's uuid.
        Intent announcer = Host.nextStarted(screen);
        assertEquals(AnnouncerActivity.class.getName(), announcer.getComponent().getClassName());
        assertEquals("u-1001", announcer.getStringExtra("user_uuid"));

        // The header is row 0: the post at index 1 is row 2, and the detail screen's answer lands there.
        assertEquals(posts.getData().get(1).getTitle(), ((TextView) row(results, 2).findViewById(R.id.tv_content)).getText());
        row(results, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen receives the post as JSON under "bean". Sending it back with support
        // 99 must update both row 2's shown count and the data at index 1.
        TransferNewsEntity back = GsonUtils.changeGsonToBean(Host.nextStarted(screen).getStringExtra("bean"), TransferNewsEntity.class);
        back.setSupport(99);
        back.setIs_support(1);
        EventBus.getDefault().post(new UpdateItemEvent(back));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99", ((TextView) row(results, 2).findViewById(R.id.tv_star_count)).getText());
        assertEquals(99, posts.getData().get(1).getSupport());
    }

    @Test
    public void anAnswerForAPostOpenedElsewhereLeavesTheResultsAsTheyWere() {
        openSearch();
        search("艺");
        HomeSearchListAdapter posts = (HomeSearchListAdapter) shown().<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        assertTrue(Host.waitFor(() -> posts.getData().size() == 8, 5000));
        int support = posts.getData().get(0).getSupport();
        // The detail screen of the post in row 2, opened from its publisher's page, answers.
        TransferNewsEntity elsewhere = new TransferNewsEntity();
        // Only uuid and support are set, and no row of this screen opened that detail screen. The
        // check is that the first post keeps its count.
        elsewhere.setUuid(posts.getData().get(1).getUuid());
        elsewhere.setSupport(99);
        EventBus.getDefault().post(new UpdateItemEvent(elsewhere));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(support, posts.getData().get(0).getSupport());
    }

    @Test
    public void historyKeepsKeywordsNewestFirstOnceEachAndCanBeCleared() {
        openSearch();
        // A keyword of spaces only is refused with a toast, and nothing is stored.
        search("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.findAll(NewsHistoryEntity.class).size());

        search("陶");
        search("绣");
        // Searching an existing keyword again moves it to the front instead of adding a duplicate:
        // searching 陶, 绣, then 陶 again gives [陶, 绣].
        search("陶");
        assertEquals(Arrays.asList("陶", "绣"), history());

        RecyclerView rows = shown().findViewById(R.id.rv_list_history);
        // The close icon on row 0 deletes only that keyword.
        row(rows, 0).findViewById(R.id.iv_close).performClick();
        assertEquals(Arrays.asList("绣"), history());

        shown().findViewById(R.id.iv_delete_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown().<RecyclerView>findViewById(R.id.rv_list_history).getAdapter().getItemCount());
    }

    @Test
    public void moreUsersListsEveryMatchingUserWithAFollowButton() {
        logIn();
        openSearch();
        search("艺");
        // iv_more becomes shown only once matching users have loaded.
        assertTrue(Host.waitFor(() -> shown().findViewById(R.id.iv_more).isShown(), 5000));
        shown().findViewById(R.id.iv_more).performClick();
        Intent more = Host.nextStarted(screen);
        // The keyword is handed to the user list under "KeyWord".
        assertEquals("艺", more.getStringExtra("KeyWord"));
        SearchUserListActivity list = Robolectric.buildActivity(SearchUserListActivity.class, more).setup().get();
        assertTrue(Host.waitFor(() -> list.rvList.getAdapter().getItemCount() == 2, 5000));
        View master = row(list.rvList, 1);
        assertEquals("陶艺王师傅", ((TextView) master.findViewById(R.id.tv_user_name)).getText());
        // Clicking the followed button of row 1 unfollows that user, so the row switches to
        // showing tv_attention.
        master.findViewById(R.id.tv_already_attention).performClick();
        assertTrue(Host.waitFor(() -> row(list.rvList, 1).findViewById(R.id.tv_attention).isShown(), 5000));

        // A fresh screen built from the same intent loads again and shows the same state, so the
        // change was saved by the server rather than kept only in the view.
        SearchUserListActivity again = Robolectric.buildActivity(SearchUserListActivity.class, more).setup().get();
        assertTrue(Host.waitFor(() -> again.rvList.getAdapter().getItemCount() == 2, 5000));
        assertTrue(row(again.rvList, 1).findViewById(R.id.tv_attention).isShown());
        // Clicking the row opens that user's page with uuid u-2001.
        row(again.rvList, 1).performClick();
        assertEquals("u-2001", Host.nextStarted(again).getStringExtra("user_uuid"));
    }
}
