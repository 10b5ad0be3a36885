/*
 * Robolectric tests that drive the image-post detail screen for seeded post "p-1002". They cover
 * its header and picture grid, the full-screen viewer, the like star, collecting into a folder,
 * sending comments and replies, a picked picture reaching a comment, and the copied share link.
 * Each test gets a fresh screen through the inherited open helper, and most sign in first.
 * Reopening the same uuid checks that a change outlasts the screen instance that made it.
 */
package cn.tellazo.templates.ui.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.basiclib.base.activity.BigPhotoActivity;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ImageDetailActivityTest extends DetailTestBase {

    /**
     * Narrows the generic open helper to this screen's class so callers get the typed activity
     * back.
     */
    private static ImageDetailActivity open(String uuid) {
        return open(ImageDetailActivity.class, uuid);
    }

    /**
     * Reads the share link by the route a user takes: the forward icon opens the share popup, its
     * link entry puts the link on the system clipboard, and the text of the first clip item is
     * returned. If no clip was set, getPrimaryClip returns null and the chained calls throw
     * instead of failing an assertion.
     */
    private static String copiedLink(Activity detail) {
        click(detail.findViewById(R.id.iv_forward));
        click(popup().findViewById(R.id.ll_qq_link));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void anImageSetShowsItsPicturesTheViewerAndTheBottomBarOnTheCommentTab() {
        logIn();
        ImageDetailActivity detail = open("p-1002");
        assertEquals("苏绣坊", text(detail, R.id.tv_user_name));
        assertEquals("双面绣团扇", text(detail, R.id.tv_content));
        // The comment row uses the same tv_content id as the post body, so the lookup is scoped to
        // the row view.
        assertEquals("绣工精细", text(row(comments(detail), 0), R.id.tv_content));
        RecyclerView pictures = detail.findViewById(R.id.rv_image);
        // The post has three pictures. Tapping the one at index 1 must give the viewer all three
        // paths plus picindex 1, so the viewer opens on the tapped picture and can still page to
        // the others.
        assertEquals(3, pictures.getAdapter().getItemCount());
        click(row(pictures, 1));
        Intent viewer = Host.nextStarted(detail);
        assertEquals(BigPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("img/p-1002-1.png", "img/p-1002-2.png", "img/p-1002-3.png"), viewer.getStringArrayListExtra("urls"));
        assertEquals(1, viewer.getIntExtra("picindex", -1));

        // The star starts selected for this user, so the first click unlikes it, and toastOf
        // reports the toast that click raised.
        View star = detail.findViewById(R.id.iv_bottom_star);
        assertTrue(star.isSelected());
        assertEquals("取消点赞", toastOf(star));
        assertFalse(star.isSelected());
        ((ViewPager) detail.findViewById(R.id.vp_pager)).setCurrentItem(1);
        // The bottom bar belongs to the comment page only, so moving the pager to its second page
        // hides it.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom_bg).getVisibility());
    }

    @Test
    public void collectingAsksForAFolderAndUncollectingSendsTheOppositeStatus() throws Exception {
        logIn();
        ImageDetailActivity detail = open("p-1002");
        // With nothing collected, the icon opens a folder chooser instead of collecting at once.
        // Confirming before a folder is ticked only warns, and the pick is made in the second of
        // the two folders.
        click(detail.findViewById(R.id.iv_collect));
        View folders = popup();
        RecyclerView list = folders.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("请选择要收藏的文件夹", toastOf(folders.findViewById(R.id.tv_complete)));
        click(row(list, 1).findViewById(R.id.iv_select));
        assertEquals("收藏成功！", toastOf(folders.findViewById(R.id.tv_complete)));
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
        // A fresh screen also shows the collected state, so it is read back rather than kept only
        // in this screen.
        assertTrue(open("p-1002").findViewById(R.id.iv_collect).isSelected());
        // Clicking an already selected icon uncollects directly, without the folder chooser.
        assertEquals("取消成功!", toastOf(detail.findViewById(R.id.iv_collect)));
        assertFalse(open("p-1002").findViewById(R.id.iv_collect).isSelected());

        // ARouter keeps its route table in the static routes map of Warehouse. Registering plain
        // Activity under the folder-creation path gives the add button's navigation a known class
        // that the test can check.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/main/create_collect_file";
        ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, "main", null, -1, Integer.MIN_VALUE));
        click(detail.findViewById(R.id.iv_collect));
        click(popup().findViewById(R.id.tv_add));
        assertEquals(Activity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void aCommentThenAReplyFromTheImageScreenKeepTheirTypes() {
        logIn();
        ImageDetailActivity detail = open("p-1002");
        click(detail.findViewById(R.id.tv_edit_evaluate));
        // The comment list grows from one row to two only after the refreshed data arrives, so the
        // test polls instead of reading at once.
        assertEquals("评论成功！", send("针脚好细"));
        assertTrue(Host.waitFor(() -> rows(detail) == 2, 5000));
        // The reply list of the opened comment starts at two items and must reach three after the
        // reply is sent from its own input.
        click(row(comments(detail), 1));
        RecyclerView replies = popup().findViewById(R.id.rv_evaluate);
        assertTrue(Host.waitFor(() -> replies.getAdapter().getItemCount() == 2, 5000));
        click(popup().findViewById(R.id.tv_edit_evaluate));
        assertEquals("评论成功！", send("多少钱一把？"));
        assertTrue(Host.waitFor(() -> replies.getAdapter().getItemCount() == 3, 5000));
        assertEquals("多少钱一把？", text(row(replies, 2), R.id.tv_content));
        // A fresh screen still shows two top-level rows, so the reply was filed under its comment
        // and not as a new comment.
        assertEquals(2, rows(open("p-1002")));
    }

    @Test
    public void picturesPickedForACommentReachTheCommentThroughTheUploadAndTheNextInputStartsEmpty() throws Exception {
        logIn();
        ImageDetailActivity detail = open("p-1002");
        click(detail.findViewById(R.id.tv_edit_evaluate));
        // The image icon starts a content picker for result. The test answers it with a small temp
        // file, and idling the main looper runs the result handling before the popup's image list
        // is counted.
        click(popup().findViewById(R.id.iv_image));
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(Files.createTempDirectory("pick").toFile(), "fan.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) popup().findViewById(R.id.rv_list_image)).getAdapter().getItemCount());

        assertEquals("评论成功！", send("配图"));
        assertTrue(Host.waitFor(() -> rows(detail) == 2, 5000));
        // The new comment sits in row 0, above the seeded one, and its picture list holds the one
        // attachment.
        RecyclerView pictures = row(comments(detail), 0).findViewById(R.id.rv_evaluate_image_list);
        assertEquals(1, pictures.getAdapter().getItemCount());
        click(row(pictures, 0));
        // The viewer gets the uploaded key, not the local path. The key keeps the picked file's
        // base name and extension with a digit run in between, for example fan_123.jpg.
        String key = Host.nextStarted(detail).getStringArrayListExtra("urls").get(0);
        assertTrue(key, key.matches("fan_\\d+\\.jpg"));
        // After a successful send, the input opens again with no text and no pictures.
        click(detail.findViewById(R.id.tv_edit_evaluate));
        assertEquals("", text(popup(), R.id.et_content));
        assertEquals(0, ((RecyclerView) popup().findViewById(R.id.rv_list_image)).getAdapter().getItemCount());
    }

    @Test
    public void theShareLinkNamesTheSharerOnlyWhenLoggedInAndDoesNotGrowOnASecondShare() {
        ImageDetailActivity detail = open("p-1002");
        // Signed out, the link carries only the post uuid. After logIn, the same screen appends
        // the user's uuid as share_uuid. The second copy shows one share_uuid, not an extra
        // parameter stacked on the first link.
        assertEquals("https://m.share-host.example/share/article?uuid=p-1002", copiedLink(detail));
        logIn();
        assertEquals("https://m.share-host.example/share/article?uuid=p-1002&share_uuid=u-1001", copiedLink(detail));
    }

    @Test
    public void leavingWhileACommentsPictureUploadsDoesNotFail() throws Exception {
        logIn();
        // The empty list returned by the shared helper is the pass condition; the other two detail
        // screens use the same check.
        assertEquals(List.of(), sendAPictureAndLeave(open("p-1002")));
    }
}
