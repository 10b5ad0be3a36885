/*
 * Robolectric tests for the text-and-picture post screen on seeded post "p-1006". On this screen
 * the post header is the first row of the comment list, not separate activity views, so row
 * indexes count it. The tests cover the rows and reply counts, the star, collecting, following and
 * reporting, and sending a comment and then a reply. "p-1013" serves as the signed-in user's own
 * post, whose header hides the follow button.
 */
package cn.tellazo.templates.ui.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;

import org.junit.Test;

import java.util.List;

public class TextImageDetailActivityTest extends DetailTestBase {

    /**
     * Narrows the generic open helper to this screen's class.
     */
    private static TextImageDetailActivity open(String uuid) {
        return open(TextImageDetailActivity.class, uuid);
    }

    @Test
    public void aTextPostShowsItsHeaderAndCommentsAndTheStarLikesIt() {
        logIn();
        TextImageDetailActivity detail = open("p-1006");
        // Row 0 is the header, so comments start at row 1, and three rows mean the header plus two
        // comments.
        View head = row(comments(detail), 0);
        assertEquals("苏绣坊", text(head, R.id.tv_user_name));
        assertEquals("苏绣针法入门", text(head, R.id.tv_content));
        assertEquals(3, rows(detail));
        assertEquals("收藏了", text(row(comments(detail), 1), R.id.tv_content));
        // a text that was not URL-encoded, such as one with a lone "%", shows as it is
        assertEquals("满分100%", UIUtil.textConversionBrow("满分100%"));
        assertEquals("1条回复", text(row(comments(detail), 2), R.id.tv_evaluate_reply));
        // ivStar is read as a field of the activity. Here it starts unselected, so the first click
        // likes and the second unlikes.
        View star = detail.ivStar;
        assertEquals("点赞成功", toastOf(star));
        assertTrue(star.isSelected());
        assertEquals("取消点赞", toastOf(star));
        assertFalse(star.isSelected());
    }

    @Test
    public void aCollectedTextPostUncollectsAndThenAsksForAFolderAgain() {
        logIn();
        TextImageDetailActivity detail = open("p-1006");
        View collect = detail.findViewById(R.id.iv_collect);
        click(collect);
        View folders = popup();
        click(row((RecyclerView) folders.findViewById(R.id.rv_list), 1).findViewById(R.id.iv_select));
        assertEquals("收藏成功！", toastOf(folders.findViewById(R.id.tv_complete)));
        // Once collected, a click uncollects without asking, and the next click brings back the
        // folder chooser with both folders.
        assertEquals("取消成功!", toastOf(collect));
        assertFalse(collect.isSelected());
        click(collect);
        assertEquals(2, ((RecyclerView) popup().findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void followAndReportFromTheTextScreenAndNoFollowOnOnesOwnPost() {
        logIn();
        TextImageDetailActivity detail = open("p-1006");
        View follow = row(comments(detail), 0).findViewById(R.id.tv_attention);
        assertEquals("关注", ((android.widget.TextView) follow).getText().toString());
        click(follow);
        // The follow button changes only after the server answers, so the test polls. A fresh
        // screen then shows the followed state.
        assertTrue(Host.waitFor(() -> follow.isSelected(), 5000));
        assertEquals("已关注", text(row(comments(open("p-1006")), 0), R.id.tv_attention));

        click(detail.findViewById(R.id.iv_forward));
        // Reporting is reached through the forward popup, and confirming before a reason is ticked
        // only warns.
        click(popup().findViewById(R.id.ll_report));
        View report = popup();
        assertEquals("请先选择举报原因", toastOf(report.findViewById(R.id.tv_complete)));
        click(row((RecyclerView) report.findViewById(R.id.rv_list), 1).findViewById(R.id.iv_select_image));
        assertEquals("举报成功！", toastOf(report.findViewById(R.id.tv_complete)));

        assertEquals(View.GONE, row(comments(open("p-1013")), 0).findViewById(R.id.tv_attention).getVisibility());
    }

    @Test
    public void aCommentThenAReplyFromTheTextScreenKeepTheirTypes() {
        logIn();
        TextImageDetailActivity detail = open("p-1006");
        click(detail.findViewById(R.id.tv_edit_evaluate));
        assertEquals("评论成功！", send("学到了"));
        // Four rows are the header, the two comments and the new comment. The test then opens the
        // last row, whose reply list starts at two items.
        assertTrue(Host.waitFor(() -> rows(detail) == 4, 5000));
        click(row(comments(detail), 3));
        RecyclerView replies = popup().findViewById(R.id.rv_evaluate);
        assertTrue(Host.waitFor(() -> replies.getAdapter().getItemCount() == 2, 5000));
        click(popup().findViewById(R.id.tv_edit_evaluate));
        // The reply input opens empty even though the comment input was just used.
        assertEquals("", text(popup(), R.id.et_content));
        assertEquals("评论成功！", send("先练平针"));
        assertTrue(Host.waitFor(() -> replies.getAdapter().getItemCount() == 3, 5000));
        // A fresh screen still has four rows, so the reply did not become a top-level comment.
        assertEquals(4, rows(open("p-1006")));
    }

    @Test
    public void leavingWhileACommentsPictureUploadsDoesNotFail() throws Exception {
        logIn();
        assertEquals(List.of(), sendAPictureAndLeave(open("p-1006")));
    }
}
