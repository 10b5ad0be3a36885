/*
 * Opens the follower and following lists from the person tab of the main screen. It checks each
 * row's follow state, the buttons that change that state, and the row click that opens a user's
 * page. A row's state is read from which of three views is visible, numbered as state describes.
 */
package cn.tellazo.templates.ui.home.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FansListsActivityTest extends AppTestBase {

    /**
     * The person page is kept across open calls within one test, so the second list opens from the
     * same main screen.
     */
    private View profile;

    private FansListsActivity open(int link, int rows) {
        if (profile == null) {
            MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("index", MainActivity.PERSON));
            profile = page(main, MainActivity.PERSON).getView();
            // Waits for the user name before the link is clicked; the result of this wait is not
            // asserted.
            Host.waitFor(() -> ((TextView) profile.findViewById(R.id.tv_user_name)).getText().length() > 0, 5000);
        }
        profile.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FansListsActivity list = Robolectric.buildActivity(FansListsActivity.class, Host.nextStarted(null)).setup().get();
        // open returns only once the list holds exactly rows items.
        assertTrue(Host.waitFor(() -> list.rvList.getAdapter().getItemCount() == rows, 5000));
        return list;
    }

    private static View row(FansListsActivity list, String name) {
        // Each position is scrolled to and idled first, because a RecyclerView binds holders only
        // for rows that are laid out. A name that is not found fails with an AssertionError.
        for (int i = 0; i < list.rvList.getAdapter().getItemCount(); i++) {
            list.rvList.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.rvList.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_user_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** 0 关注, 1 已关注, 2 互相关注: the follow view the row shows. */
    private static int state(FansListsActivity list, String name) {
        View row = row(list, name);
        int[] views = {R.id.tv_attention, R.id.tv_already_attention, R.id.ll_tow_attention};
        for (int i = 0; i < views.length; i++) {
            if (row.findViewById(views[i]).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        // Returns -1 when none of the three views is visible.
        return -1;
    }

    @Test
    public void myFansShowTheFollowStatesAndTheButtonsFollowAndUnfollow() {
        logIn();
        FansListsActivity fans = open(R.id.ll_my_fan, 2);
        assertTrue(Host.texts(fans.getWindow().getDecorView()).contains("我的粉丝"));
        assertEquals(2, state(fans, "剪纸小林"));
        assertEquals(0, state(fans, "苏绣坊"));

        row(fans, "苏绣坊").findViewById(R.id.tv_attention).performClick();
        assertTrue(Host.waitFor(() -> state(fans, "苏绣坊") == 1, 5000));
        row(fans, "剪纸小林").findViewById(R.id.ll_tow_attention).performClick();
        // Tapping the mutual-follow view unfollows, so the row falls back to state 0.
        assertTrue(Host.waitFor(() -> state(fans, "剪纸小林") == 0, 5000));
        row(fans, "苏绣坊").performClick();
        assertEquals("u-2003", Host.nextStarted(fans).getStringExtra("user_uuid"));

        FansListsActivity following = open(R.id.ll_my_attention, 2);
        assertEquals(1, state(following, "陶艺王师傅"));
        assertEquals(2, state(following, "苏绣坊"));
    }
}
