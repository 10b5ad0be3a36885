/*
 * Exercises the profile's lists (collections, browsing history and the user's own posts) and the
 * day-tag helper UIUtil.getTimeTag. Before every test a user logs in and Routes starts recording
 * ARouter navigations. Taps that lead to screens reached by path are therefore checked by the
 * recorded path and extras, not by a started activity. The static helpers here are shared with
 * PictureFormsTest, and the ones that act idle the main looper so posted work has run before the
 * next assert.
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.person.NewsHistoryEntity;
import cn.tellazo.templates.ui.person.collect.CollectContentDetailActivity;
import cn.tellazo.templates.ui.person.collect.MyCollectActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.support.v4.view.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalListsTest extends AppTestBase {

    @Before
    public void recordRoutes() throws Exception {
        // Profile links ask a guest to log in (see PersonFragmentTest), so the login must come
        // first; record also clears the previous test's navigations.
        logIn();
        Routes.record();
    }

    /** Taps a link of the profile tab and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromProfile(int link, Class<T> type) {
        // The PERSON page is opened through the "index" extra; the link click on its view is
        // followed by started, which checks and builds the target screen.
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.PERSON));
        page(main, MainActivity.PERSON).getView().findViewById(link).performClick();
        return started(main, type);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Idling first lets the click start its intent; the next intent started from `from` must
        // name `type`, and the activity is built from that same intent so its extras reach
        // onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Host.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the list
        // scrolls to the position and idles to run layout first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // isShown is false when the view or any ancestor is hidden, so a hidden date header reads
        // as "", as in the history headers ["今天", "", "昨天", "更早"].
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void myCollectionsListFoldersWhoseContentsOpenTheirDetailsAndEditTheFolder() {
        MyCollectActivity collect = fromProfile(R.id.ll_collect, MyCollectActivity.class);
        // Tab 0 of the collect screen's pager is the folder list; its fragment's view holds
        // rv_list.
        FragmentAdapter tabs = (FragmentAdapter) collect.<ViewPager>findViewById(R.id.vp_pager).getAdapter();
        RecyclerView folders = tabs.getItem(0).getView().findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> folders.getAdapter().getItemCount() == 2, 5000));
        // The state line joins the item count and the visibility: "3个内容·公开" for the first folder,
        // "0个内容·不公开" for the second.
        assertEquals("3个内容·公开", text(row(folders, 0), R.id.tv_collect_state));
        assertEquals("0个内容·不公开", text(row(folders, 1), R.id.tv_collect_state));
        tap(row(folders, 0));

        CollectContentDetailActivity folder = started(collect, CollectContentDetailActivity.class);
        RecyclerView posts = folder.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> posts.getAdapter().getItemCount() == 3, 5000));
        assertTrue(Host.texts(folder.getWindow().getDecorView()).contains("我喜欢的手艺"));
        tap(row(posts, 0));
        // Opening a post goes through ARouter to "/main/detail_video", seen only through Routes;
        // the extras carry the post's uuid and share_uuid.
        Bundle detail = Routes.last("/main/detail_video");
        assertEquals("p-1001", detail.getString("uuid"));
        assertEquals("u-2001", detail.getString("share_uuid"));
        tap(folder.findViewById(R.id.tv_edit));
        Bundle edit = Routes.last("/main/create_collect_file");
        // Edit routes to the folder form with type 1 and the folder's uuid, title, description and
        // image, so the form opens already filled.
        assertEquals(1, edit.getInt("type"));
        assertEquals("cf-1", edit.getString("uuid"));
        assertEquals("我喜欢的手艺", edit.getString("title"));
        assertEquals("看过就忘不了的手艺", edit.getString("description"));
        assertEquals("img/cf-1.png", edit.getString("image"));
    }

    @Test
    public void editModeSelectsAllCollectedProductsAndDeletesThem() {
        MyCollectActivity collect = fromProfile(R.id.ll_collect, MyCollectActivity.class);
        ViewPager pager = collect.findViewById(R.id.vp_pager);
        // The pager is moved to the second tab before that fragment's view is read, which is the
        // product list here.
        pager.setCurrentItem(1);
        View tab = ((FragmentAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView products = tab.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> products.getAdapter().getItemCount() == 2, 5000));
        assertEquals("月销量7笔", text(row(products, 0), R.id.tv_mall_sale));
        // tv_manage sits on the activity but switches the tab into edit mode, which shows
        // ll_bottom_select.
        tap(collect.findViewById(R.id.tv_manage));
        assertTrue(tab.findViewById(R.id.ll_bottom_select).isShown());
        tap(tab.findViewById(R.id.iv_select_all));
        tap(tab.findViewById(R.id.tv_delete));
        confirm();
        assertTrue(Host.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // With every product deleted, the list shows its empty text "还没有收藏".
        assertTrue(Host.waitFor(() -> Host.texts(products).contains("还没有收藏"), 5000));
    }

    @Test
    public void historyShowsDateHeadersLikesOpensAndDeletesTheSelectedEntries() {
        HistoryActivity history = fromProfile(R.id.ll_history, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_list);
        // Four entries give four rows, and the date header of each is read with text, which gives
        // "" where the header is hidden.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            headers.add(text(row(list, i), R.id.tv_date));
        }
        // Only the first row of each day group shows its header, so the second "今天" entry reads
        // "".
        assertEquals(java.util.Arrays.asList("今天", "", "昨天", "更早"), headers);

        tap(row(list, 0));
        Bundle detail = Routes.last("/main/release_image_new");
        assertEquals("p-1002", detail.getString("uuid"));
        // back from the post, its row is bound again and keeps its group's header
        TransferNewsEntity back = new TransferNewsEntity();
        // The event carries a support count of 10 and no uuid.
        back.setSupport(10);
        EventBus.getDefault().post(new UpdateItemEvent(back));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_date).getVisibility());
        tap(row(list, 0).findViewById(R.id.ll_star));
        assertTrue(Host.waitFor(() -> "11".equals(text(row(list, 0), R.id.tv_star_count)), 5000));

        // Delete with nothing selected does nothing but show the toast "请先选中要删除的内容".
        tap(history.findViewById(R.id.tv_delete));
        assertEquals("请先选中要删除的内容", ShadowToast.getTextOfLatestToast());
        // tv_right enters edit mode and reads "取消" there; after a successful delete it is back to
        // "编辑".
        tap(history.findViewById(R.id.tv_right));
        assertEquals("取消", text(history.getWindow().getDecorView(), R.id.tv_right));
        // Selecting rows 0 and 2 must leave the second and fourth entries, bh-2 then bh-4, in the
        // adapter's data.
        tap(row(list, 0).findViewById(R.id.iv_select_all));
        tap(row(list, 2).findViewById(R.id.iv_select_all));
        tap(history.findViewById(R.id.tv_delete));
        confirm();
        assertTrue(Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        List<NewsHistoryEntity.DataBean> left = ((cn.tellazo.templates.adapter.person.BrowseHistoryAdapter) list.getAdapter()).getData();
        // Waiting on the adapter's own list, not just the toast, makes sure the removal has
        // reached the data before the ids are checked.
        assertTrue(Host.waitFor(() -> left.size() == 2, 5000));
        assertEquals("bh-2", left.get(0).getHistory_uuid());
        assertEquals("bh-4", left.get(1).getHistory_uuid());
        assertEquals("编辑", text(history.getWindow().getDecorView(), R.id.tv_right));
    }

    @Test
    public void aMerchantsOwnPostsShowTheMerchantBadge() {
        // Saving a user with uuid u-2003 and its token replaces the login from @Before, so My
        // Posts loads that user's posts, whose first row must show iv_business.
        DKUserManager.saveUserInfo(GsonUtils.changeGsonToBean("{\"info\":{\"token\":{\"access_token\":\"token-demo-2003\"},"
                + "\"user_info\":{\"uuid\":\"u-2003\"}}}", UserResponseBody.class));
        RecyclerView list = fromProfile(R.id.ll_my_publish, MyPublishActivity.class).findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_business).getVisibility());
    }

    @Test
    public void timeTagsAreTodayUnderADayYesterdayUnderTwoElseEarlier() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ParsePosition form of parse returns null instead of throwing ParseException, so the
        // test declares no exception; the fixed instant keeps the offsets off the real clock.
        long now = format.parse("2026-12-16 12:00:00", new java.text.ParsePosition(0)).getTime();
        long hour = 3600_000L;
        // Every case formats now minus a whole number of hours with the same pattern and default
        // zone, so only the hour offset changes between asserts.
        assertEquals(1, UIUtil.getTimeTag(now, format.format(new Date(now - 23 * hour))));
        assertEquals(2, UIUtil.getTimeTag(now, format.format(new Date(now - 25 * hour))));
        assertEquals(3, UIUtil.getTimeTag(now, format.format(new Date(now - 24 * hour))));
        assertEquals(3, UIUtil.getTimeTag(now, format.format(new Date(now - 49 * hour))));
        assertEquals(1, UIUtil.getTimeTag(now, "昨天"));
    }

    @Test
    public void myPostsOpenForEditingByTypeFollowDetailChangesAndDeleteAPost() {
        // With the default user, My Posts lists three posts, and the first has no edit icon shown.
        MyPublishActivity mine = fromProfile(R.id.ll_my_publish, MyPublishActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertFalse(row(list, 0).findViewById(R.id.iv_icon_edit).isShown());
        // The edit icons route by post type: row 1 goes to "/main/video_release" with isModify
        // true, and row 2 goes to "/main/release_image".
        tap(row(list, 1).findViewById(R.id.iv_icon_edit));
        Bundle video = Routes.last("/main/video_release");
        assertTrue(video.getBoolean("isModify"));
        assertEquals("p-1014", video.getString("uuid"));
        tap(row(list, 2).findViewById(R.id.iv_icon_edit));
        assertEquals("p-1015", Routes.last("/main/release_image").getString("uuid"));

        tap(row(list, 2));
        assertEquals("p-1015", Routes.last("/main/release_image_new").getString("uuid"));
        // This event names p-1015, the post just opened from row 2, and that row then shows the
        // new support count "40".
        TransferNewsEntity changed = new TransferNewsEntity();
        changed.setUuid("p-1015");
        changed.setSupport(40);
        EventBus.getDefault().post(new UpdateItemEvent(changed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40", text(row(list, 2), R.id.tv_star_count));

        // Deleting row 0 through the ashcan and confirming drops the count to 2 and shows "删除成功".
        tap(row(list, 0).findViewById(R.id.iv_icon_ashcan));
        confirm();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        mine.finish();
        // Reopening My Posts after finish loads two posts again, with "柴烧茶盏出窑" now first, so the
        // deleted post is gone from the loaded list too.
        RecyclerView again = fromProfile(R.id.ll_my_publish, MyPublishActivity.class).findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> again.getAdapter().getItemCount() == 2, 5000));
        assertEquals("柴烧茶盏出窑", text(row(again, 0), R.id.tv_content));
    }
}
