/*
 * Opens detail screens so that their first layout happens before any answer from the server, by
 * holding RxJava io work behind a latch until setup and a main-looper idle are done. Helpers read
 * views, rows and toasts, and send comments through the input popup. Because open and
 * sendAPictureAndLeave install global RxJavaPlugins handlers, resetRx clears them after every
 * test.
 */
package cn.tellazo.templates.ui.home.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Opens a detail screen as a device does: its first layout comes before the server's answers.
 */
abstract class DetailTestBase extends AppTestBase {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Each io task gets its own thread, which blocks on laidOut before running, so no request
     * result can reach the screen during setup.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        CountDownLatch laidOut = new CountDownLatch(1);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            try {
                laidOut.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.run();
        }).start()));
        T detail = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling before the countdown lets the first layout and any posted UI work finish while
        // the requests are still held.
        shadowOf(Looper.getMainLooper()).idle();
        laidOut.countDown();
        // Waits up to 5000 ms for comment rows, then settles 300 ms for the rest of the answers.
        assertTrue(Host.waitFor(() -> rows(detail) > 0, 5000));
        Host.settle(300);
        return detail;
    }

    static <T extends Activity> T open(Class<T> screen, String uuid) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uuid", uuid));
    }

    static RecyclerView comments(Activity activity) {
        return activity.findViewById(R.id.rv_evaluate);
    }

    static int rows(Activity activity) {
        RecyclerView list = comments(activity);
        // Returns 0 when the screen has no rv_evaluate list.
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F tab(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        return (F) pager.getAdapter().instantiateItem(pager, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling first lays the row out, so that findViewHolderForAdapterPosition
        // finds its holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the next toast, as after a request, and returns its text. */
    static String nextToast() {
        // The count is taken now, so only a toast shown after this call satisfies the wait.
        int shown = ShadowToast.shownToastCount();
        return nextToast(shown);
    }

    static String nextToast(int shownBefore) {
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > shownBefore, 5000));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and returns the toast the click leads to. */
    static String toastOf(View view) {
        // Counting before the click means that a toast shown during the click itself is still
        // caught.
        int shown = ShadowToast.shownToastCount();
        click(view);
        return nextToast(shown);
    }

    /** Types into the input popup that is showing and sends it; returns the toast. */
    static String send(String content) {
        View input = popup();
        ((EditText) input.findViewById(R.id.et_content)).setText(content);
        return toastOf(input.findViewById(R.id.tv_send));
    }

    /**
     * Opens the input, picks a picture, sends and leaves the screen while the picture uploads;
     * returns what the app failed with after that.
     */
    static List<Throwable> sendAPictureAndLeave(Activity detail) throws Exception {
        click(detail.findViewById(R.id.tv_edit_evaluate));
        click(popup().findViewById(R.id.iv_image));
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        File picture = new File(Files.createTempDirectory("pick").toFile(), "cup.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) popup().findViewById(R.id.et_content)).setText("配图");
        List<Throwable> failures = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber go into failures instead of being
        // rethrown.
        RxJavaPlugins.setErrorHandler(failures::add);
        click(popup().findViewById(R.id.tv_send));
        Thread.sleep(500); // the upload token comes back, and waits for the main looper
        shadowOf(Looper.getMainLooper()).idle(); // the upload starts
        // The screen is destroyed while the upload is under way, and the 1500 ms settle lets any
        // resulting error be reported.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        Host.settle(1500);
        return failures;
    }
}
