/*
 * Drives the publish flows end to end under Robolectric. A test logs in, opens the main screen and
 * taps an entry of the publish popup. It then walks each started Intent into the next activity
 * with follow, filling forms and answering pickers and dialogs along the way. Every UI step idles
 * the main looper, so handlers posted by a click have run before the next assertion; anything that
 * waits on the server is polled with Host.waitFor. Success is judged on the home feed: newest
 * refreshes the recommended list until the expected title is in its first row, and that row's
 * type, category, size or uuid is then checked.
 */
package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.entity.HomeItemEntity;
import cn.tellazo.templates.entity.home.SendVideoEvent;
import cn.tellazo.templates.ui.home.video.AssociationShopActivity;
import cn.tellazo.templates.ui.home.video.CuteVideoActivity;
import cn.tellazo.templates.ui.home.video.LinkShopActivity;
import cn.tellazo.templates.ui.home.video.ReleaseVideoActivity;
import cn.tellazo.templates.ui.home.video.ScreenVideoActivity;
import cn.tellazo.templates.ui.home.video.VideoReleaseActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Publishing text, video and image posts from the main screen's publish menu, and editing them. */
public class PublishTest extends AppTestBase {

    /** The device's media store, holding one video. */
    public static class VideoStore extends ContentProvider {
        /**
         * Path returned by every query. It is static because Robolectric builds the provider
         * instance itself, so the test sets it before the app queries the store.
         */
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri, selection or order, the cursor holds exactly one row whose only
            // value is the path, so it lines up with a projection of a single column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{video});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each call makes a fresh temporary directory, so equal names never clash across calls. The
     * file holds size zero bytes; only its path and length are used.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(Files.createTempDirectory("publish").toFile(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Runs the tasks already queued on the main looper, so work posted by a click or a delivered
     * result has happened before the caller asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then idles, so a toast or activity start that the click posts can be seen right
     * after the call.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static boolean toastSays(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Waits for the next screen the app starts and opens it as the expected one. */
    private static <T extends Activity> T follow(Class<T> expected) {
        // A one-element array lets the polling lambda keep the Intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until some screen has been started, then checks that first Intent against the
        // expected class, so an unexpected screen fails here and not later.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted(null)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the Intent, so its
        // views can be found and clicked at once.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Opens the publish menu of the main screen and taps one of its entries. */
    private static void publishMenu(MainActivity main, int entry) {
        View centre = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.CENTER).view;
        // A single ACTION_DOWN at (1, 1), inside the tab, is what opens the popup here; no
        // ACTION_UP is sent.
        centre.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The menu is taken as the latest popup the application has shown, so no other popup may
        // open between the touch and this line.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        idle();
    }

    /** Picks the category at index in the category picker, once the categories are in. */
    private static void pickCategory(Activity screen, int index) {
        // The field is clicked again on every poll. Until the categories have loaded, the click
        // shows a toast instead of a picker, as theCategoryPickerWaitsForTheCategories checks.
        // Success therefore means a showing dialog that contains a NumberPicker.
        assertTrue(Host.waitFor(() -> {
            click(screen, R.id.tv_select_category);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && firstPicker(dialog.getWindow().getDecorView()) != null;
        }, 5000));
        // In these tests, index 1 picks the category the feed later names 陶瓷, and index 2 the one
        // named 刺绣.
        firstPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(index);
        confirm();
    }

    /**
     * Searches depth-first, children in order, and returns the first NumberPicker met, or null
     * when the tree has none.
     */
    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps "确定" in the dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the button's listener work, such as finishing the form, has run before the
        // caller checks it.
        idle();
    }

    /** Waits for the dialog with that message and confirms it. */
    private static void confirmDialog(String message) {
        // The latest dialog can be an earlier one, so it must be an AlertDialog that is showing
        // and carries exactly this message. The limit here is 20000 ms, four times that of the
        // other waits.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().equals(message), 20000));
        confirm();
    }

    /** The first row of the recommended feed once it has that title, refreshing until it does. */
    private static HomeItemEntity.DataBean newest(MainActivity main, String title) {
        // The home page's pager holds one fragment per category; the adapter is asked for the one
        // at position 0, the recommended feed.
        ViewPager categories = page(main, MainActivity.HOME).getView().findViewById(R.id.vp_pager);
        HomeItemFragment recommended = (HomeItemFragment) categories.getAdapter().instantiateItem(categories, 0);
        HomeListAdapter feed = (HomeListAdapter) ((RecyclerView) recommended.getView().findViewById(R.id.rv_list)).getAdapter();
        assertTrue(Host.waitFor(() -> {
            // Each poll refreshes the feed and gives the answer 200 ms to arrive, so a post the
            // server lists late is still found within the 20000 ms limit.
            recommended.onRefresh(null);
            Host.settle(200);
            // Only the first row counts: an older post with the same title further down does not
            // end the wait.
            return !feed.getData().isEmpty() && title.equals(feed.getData().get(0).getTitle());
        }, 20000));
        return feed.getData().get(0);
    }

    @Test
    public void aTextPostIsCheckedInOrderThenPublishedAndLeadsTheFeed() {
        logIn();
        MainActivity main = openMain(null);
        publishMenu(main, R.id.ll_text);
        ReleaseTextActivity form = follow(ReleaseTextActivity.class);
        // Submitting with nothing filled in gives the text toast, and with text but no category
        // the category toast, so the form checks text before category.
        click(form, R.id.tv_complete);
        assertEquals("请填写要发布的文字", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces do not reach the feed, since newest later matches the trimmed
        // title.
        type(form, R.id.et_text, "  第一次拉坯  ");
        click(form, R.id.tv_complete);
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        pickCategory(form, 1);
        assertEquals("陶瓷", ((TextView) form.findViewById(R.id.tv_select_category)).getText().toString());
        click(form, R.id.tv_complete);
        confirmDialog("发布成功");
        // The form is finishing once the success dialog has been confirmed.
        assertTrue(form.isFinishing());

        HomeItemEntity.DataBean post = newest(main, "第一次拉坯");
        // A text post comes back with type 3; the video and image tests expect 1 and 2.
        assertEquals(3, post.getType());
        assertEquals("陶瓷", post.getCategory_name());
    }

    @Test
    public void theCategoryPickerWaitsForTheCategories() {
        logIn();
        // Stopping StandInServer before the form opens makes its category request fail, and the
        // 300 ms settle lets that failure land, so the picker has no data when clicked.
        StandInServer.stop();
        ReleaseTextActivity form = Robolectric.buildActivity(ReleaseTextActivity.class).setup().get();
        Host.settle(300);
        click(form, R.id.tv_select_category);
        assertEquals("数据还未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoIsPickedOrRecordedThenDescribedLinkedToProductsAndPublishedFromTheHomePage() throws Exception {
        logIn();
        MainActivity main = openMain(null);
        // 1536 * 1024 + 100 is 1,572,964 bytes.
        File clip = file("clip.mp4", 1536 * 1024 + 100);
        VideoStore.video = clip.getPath();
        // Registered under the authority "media", the one MediaStore uris use, so the app's media
        // query reaches VideoStore and sees the clip.
        Robolectric.setupContentProvider(VideoStore.class, "media");
        // Granted up front, so the video screens find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        publishMenu(main, R.id.ll_video);
        ReleaseVideoActivity videos = follow(ReleaseVideoActivity.class);
        RecyclerView grid = videos.findViewById(R.id.rl_video);
        // Two cells are expected: the recording cell at position 0 and the clip from VideoStore.
        // Idle then lays them out so that their view holders exist.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 2, 5000));
        idle();

        // the first cell records with the camera app
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ScreenVideoActivity record = follow(ScreenVideoActivity.class);
        // ScreenVideoActivity starts the camera for a result. Handing back RESULT_OK with the
        // clip's file uri leads the app on to CuteVideoActivity with that same path.
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(clip.getPath(), follow(CuteVideoActivity.class).videoPath);

        // "next" hands on the video shown, the first one
        click(videos, R.id.tv_next);
        CuteVideoActivity preview = follow(CuteVideoActivity.class);
        click(preview, R.id.tv_next);
        VideoReleaseActivity form = follow(VideoReleaseActivity.class);
        type(form, R.id.et_title, "拉坯");
        type(form, R.id.et_content, "一段视频");
        pickCategory(form, 1);
        click(form, R.id.tv_link_shop);
        // Taken from Host directly instead of through follow, because the same Intent is needed
        // below to hand the link screen's result back to the form.
        Intent linkIntent = Host.nextStarted(null);
        LinkShopActivity link = Robolectric.buildActivity(LinkShopActivity.class, linkIntent).setup().get();
        RecyclerView own = link.findViewById(R.id.vp_pager).findViewById(R.id.rv_list);
        // The first pager page lists two own products; the second one's select box is ticked
        // before confirming.
        assertTrue(Host.waitFor(() -> own.getAdapter().getItemCount() == 2, 5000));
        idle();
        own.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select_shop_child).performClick();
        click(link, R.id.bt_sure);
        // The link screen's result Intent is delivered to the form with
        // AssociationShopActivity.CODE as the result code, after which one product is linked.
        shadowOf(form).receiveResult(linkIntent, AssociationShopActivity.CODE, shadowOf(link).getResultIntent());
        RecyclerView linked = form.findViewById(R.id.rv_shop);
        assertEquals(1, linked.getAdapter().getItemCount());

        // Collects, in order, every text the main screen's progress view takes while the upload
        // runs.
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        click(form, R.id.tv_complete);
        assertTrue(form.isFinishing());
        HomeItemEntity.DataBean post = newest(main, "拉坯");
        assertEquals(1, post.getType());
        assertEquals("陶瓷", post.getCategory_name());
        // the upload's progress, as whole percents
        assertTrue(shown.toString(), shown.size() > 1 && shown.stream().allMatch(text -> text.matches("\\d{1,3}%")));

        // "edit" in my posts opens the form on that post
        ARouter.getInstance().build("/main/video_release").withBoolean("isModify", true).withString("uuid", post.getUuid()).navigation();
        VideoReleaseActivity edit = follow(VideoReleaseActivity.class);
        // The title appears only after the post has loaded, so the wait comes before the new title
        // is typed.
        assertTrue(Host.waitFor(() -> "拉坯".equals(((TextView) edit.findViewById(R.id.et_title)).getText().toString()), 5000));
        type(edit, R.id.et_title, "拉坯（修改）");
        click(edit, R.id.tv_complete);
        confirmDialog("修改成功");
        // The edited post keeps its uuid, so editing updates it instead of adding another.
        assertEquals(post.getUuid(), newest(main, "拉坯（修改）").getUuid());
    }

    @Test
    public void theVideosSizeIsSentOnlyWhenBothSidesArePositive() throws Exception {
        logIn();
        MainActivity main = openMain(null);
        String clip = file("clip.mp4", 4096).getPath();
        // The event is posted straight to EventBus, skipping the screens; its last two numbers are
        // width and height. With 720 by 0 the post comes back with width 0, and with 720 by 1280
        // both sides arrive.
        EventBus.getDefault().post(new SendVideoEvent("竖屏", "", 1, "", clip, "", 1, "", "c-02", 720, 0));
        assertEquals(0, newest(main, "竖屏").getWidth());
        EventBus.getDefault().post(new SendVideoEvent("高清", "", 1, "", clip, "", 1, "", "c-02", 720, 1280));
        HomeItemEntity.DataBean post = newest(main, "高清");
        assertEquals(720, post.getWidth());
        assertEquals(1280, post.getHeight());
    }

    @Test
    public void anImagePostIsUploadedPublishedAndEditedInPlace() throws Exception {
        logIn();
        MainActivity main = openMain(null);
        publishMenu(main, R.id.ll_picture);
        ReleaseImageActivity form = follow(ReleaseImageActivity.class);
        type(form, R.id.et_text, "团扇两面");
        click(form, R.id.tv_complete);
        // With text but no picture, the picture toast comes before the category one.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = form.findViewById(R.id.rv_image);
        idle();
        // The first cell's add view opens the gallery for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_grid_add).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        // A ClipData with two file uris acts as a pick of two pictures at once.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(file("a.jpg", 3000)));
        picked.addItem(new ClipData.Item(Uri.fromFile(file("b.jpg", 4000))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, result);
        // Three cells follow the two picked pictures, while the published post carries just the
        // two.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(form, R.id.tv_complete);
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        pickCategory(form, 2);
        click(form, R.id.tv_complete);
        confirmDialog("发布成功");
        assertTrue(form.isFinishing());
        HomeItemEntity.DataBean post = newest(main, "团扇两面");
        // Type 2 marks an image post.
        assertEquals(2, post.getType());
        assertEquals(2, post.getImg_src().size());

        ARouter.getInstance().build("/main/release_image").withBoolean("isModify", true).withString("uuid", post.getUuid()).navigation();
        ReleaseImageActivity edit = follow(ReleaseImageActivity.class);
        assertTrue(Host.waitFor(() -> "团扇两面".equals(((TextView) edit.findViewById(R.id.et_text)).getText().toString()), 5000));
        type(edit, R.id.et_text, "团扇的两面");
        click(edit, R.id.tv_complete);
        confirmDialog("修改成功");
        HomeItemEntity.DataBean edited = newest(main, "团扇的两面");
        assertEquals(post.getUuid(), edited.getUuid());
        // Only the text changes: the images and the 刺绣 category picked at index 2 are kept.
        assertEquals(post.getImg_src(), edited.getImg_src());
        assertEquals("刺绣", edited.getCategory_name());
    }
}
