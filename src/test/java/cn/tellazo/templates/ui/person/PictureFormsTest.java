package cn.tellazo.templates.ui.person;

import static cn.tellazo.templates.ui.person.PersonalListsTest.confirm;
import static cn.tellazo.templates.ui.person.PersonalListsTest.row;
import static cn.tellazo.templates.ui.person.PersonalListsTest.started;
import static cn.tellazo.templates.ui.person.PersonalListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.person.collect.CollectContentDetailActivity;
import cn.tellazo.templates.ui.person.collect.CreateCollectActivity;
import cn.tellazo.templates.ui.person.collect.MyCollectActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms that take pictures: feedback and a collect folder.
 */
public class PictureFormsTest extends AppTestBase {

    /** The system picker, as the user leaves it with these pictures chosen. */
    private static void pick(Activity screen, String... names) throws Exception {
        // Each chosen name becomes a real file in a new temp directory, holding the bytes of its
        // own name, so the screen can read the file URIs it gets back.
        File dir = Files.createTempDirectory("pick").toFile();
        ClipData clip = null;
        for (String name : names) {
            File file = new File(dir, name);
            Files.write(file.toPath(), name.getBytes());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("", new String[]{"image/*"}, item);
            } else {
                clip.addItem(item);
            }
        }
        // The screen must have started a GET_CONTENT request for a result; that request is
        // answered, not a new one, so its request code matches.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        data.setClipData(clip);
        // RESULT_OK with the clip goes to the screen's onActivityResult, then Host.settle(100)
        // runs before the caller looks at the screen.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
        Host.settle(100);
    }

    /**
     * Unlike PersonalListsTest.text, this reads the text from the activity even when the view is
     * hidden.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the message dialog saying message, then confirms it. */
    private static void confirmed(String message) {
        // The dialog must be showing and hold exactly this message, so an older dialog is never
        // confirmed by mistake; the wait allows 20 s against 5 s elsewhere.
        assertTrue(Host.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        }, 20000));
        confirm();
    }

    @Test
    public void feedbackNeedsTextAndIsSentWithAtMostThreeUploadedPictures() throws Exception {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.ll_feedback));
        FeedBackActivity feedback = started(settings, FeedBackActivity.class);
        tap(feedback.findViewById(R.id.bt_commit));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(" 视频打不开 ");
        // tv_text_size counts the raw input, spaces included: " 视频打不开 " is five characters plus
        // two spaces, giving "7".
        assertEquals("7", text(feedback, R.id.tv_text_size));

        RecyclerView grid = feedback.findViewById(R.id.rv_feedback_list);
        tap(row(grid, 0).findViewById(R.id.tv_grid_add));
        // Four pictures are picked but the count reads "上传照片（3/3）" and the grid holds 3 items, so
        // the fourth is dropped and the add tile no longer fills a slot.
        pick(feedback, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        assertEquals("上传照片（3/3）", text(feedback, R.id.tv_img_size));
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(feedback.findViewById(R.id.bt_commit));
        // Confirming "提交成功" leaves the feedback screen finishing.
        confirmed("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aNewFolderNeedsANameAndACoverAndThenShowsInMyCollections() throws Exception {
        logIn();
        MyCollectActivity collect = PersonalListsTest.fromProfile(R.id.ll_collect, MyCollectActivity.class);
        View tab = ((FragmentAdapter) collect.<ViewPager>findViewById(R.id.vp_pager).getAdapter()).getItem(0).getView();
        RecyclerView folders = tab.findViewById(R.id.rv_list);
        // The two existing folders must load first, so the new one can be checked as a third row
        // at position 2.
        assertTrue(Host.waitFor(() -> folders.getAdapter().getItemCount() == 2, 5000));
        tap(tab.findViewById(R.id.bt_add_file));
        CreateCollectActivity create = started(collect, CreateCollectActivity.class);

        tap(create.findViewById(R.id.tv_complete));
        // With both fields empty, the name is checked before the cover.
        assertEquals("请填写收藏夹名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText(" 木作 ");
        ((EditText) create.findViewById(R.id.et_introduction)).setText("榫卯");
        // The counter follows the introduction, not the name: "榫卯" is 2 of 40.
        assertEquals("2/40", text(create, R.id.tv_text_size));
        tap(create.findViewById(R.id.tv_complete));
        assertEquals("请上传收藏夹封面", ShadowToast.getTextOfLatestToast());
        // After this one tap on iv_state, the new folder shows as "不公开".
        tap(create.findViewById(R.id.iv_state));
        tap(create.findViewById(R.id.iv_add_bg));
        pick(create, "cover.jpg");
        tap(create.findViewById(R.id.tv_complete));
        confirmed("创建成功");
        assertTrue(create.isFinishing());

        assertTrue(Host.waitFor(() -> folders.getAdapter().getItemCount() == 3, 5000));
        View added = row(folders, 2);
        // The name was typed as " 木作 " but is saved as "木作", so the spaces are trimmed.
        assertEquals("木作", ((TextView) added.findViewById(R.id.tv_collect_name)).getText().toString());
        assertEquals("0个内容·不公开", ((TextView) added.findViewById(R.id.tv_collect_state)).getText().toString());
    }

    @Test
    public void aFolderIsEditedWithoutANewCover() throws Exception {
        logIn();
        // The folder detail opens straight from an intent with collect_uuid "cf-1", without the
        // collections list.
        CollectContentDetailActivity folder = Robolectric.buildActivity(CollectContentDetailActivity.class,
                new Intent().putExtra("collect_uuid", "cf-1")).setup().get();
        RecyclerView posts = folder.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> posts.getAdapter().getItemCount() == 3, 5000));
        tap(folder.findViewById(R.id.tv_edit));
        CreateCollectActivity edit = started(folder, CreateCollectActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        // The edit form opens with the folder's current name already filled in.
        assertEquals("我喜欢的手艺", name.getText().toString());
        name.setText("最爱的手艺");
        tap(edit.findViewById(R.id.tv_complete));
        // Saving an edit also ends with the "创建成功" message, and no new cover is picked first.
        confirmed("创建成功");
        // The detail screen then shows the new name.
        assertTrue(Host.waitFor(() -> Host.texts(folder.getWindow().getDecorView()).contains("最爱的手艺"), 5000));
    }
}
