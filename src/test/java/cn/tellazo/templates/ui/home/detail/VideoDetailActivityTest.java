/*
 * Robolectric tests of the video detail screen on seeded post "p-1001", plus checks of how the
 * home feed opens all three detail screens. They cover the publisher, the counters on the player,
 * the comment and details tabs, linked products and following. They also cover likes on the post,
 * comments and replies, the emoji panel and drafts, and sharing. One test exercises VideoUtils
 * directly with two clips measured concurrently. State that must outlast one screen is checked by
 * reopening the same uuid.
 */
package cn.tellazo.templates.ui.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tellazo.basiclib.util.VideoUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.entity.HomeItemEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.ui.home.announcer.AnnouncerActivity;
import cn.tellazo.templates.ui.mall.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VideoDetailActivityTest extends DetailTestBase {

    /**
     * Narrows the generic open helper to this screen's class.
     */
    private static VideoDetailActivity open(String uuid) {
        return open(VideoDetailActivity.class, uuid);
    }

    @Test
    public void theFeedOpensEachDetailScreenWithTheExtrasItPasses() {
        logIn();
        MainActivity main = openMain(null);
        RecyclerView rows = page(main, MainActivity.HOME).getView().findViewById(R.id.rv_list);
        // The feed loads asynchronously. The search loop below assumes that each post type from 1
        // to 3 appears among the loaded rows; if one is missing, posts.get runs past the end and
        // throws.
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10, 5000));
        List<HomeItemEntity.DataBean> posts = ((HomeListAdapter) rows.getAdapter()).getData();
        // The array is indexed by type - 1, so type 1 opens the video screen, type 2 the image
        // screen and type 3 the text-and-picture screen.
        Class<?>[] screens = {VideoDetailActivity.class, ImageDetailActivity.class, TextImageDetailActivity.class};
        for (int type = 1; type <= 3; type++) {
            int position = 0;
            while (posts.get(position).getType() != type) {
                position++;
            }
            HomeItemEntity.DataBean post = posts.get(position);
            click(row(rows, position));
            Intent intent = Host.nextStarted(main);
            assertEquals(screens[type - 1].getName(), intent.getComponent().getClassName());
            assertEquals(post.getUser_uuid(), intent.getStringExtra("share_uuid"));
            // The intent the feed started is fed into a new instance of that screen, so the
            // assertions check what each screen reads from the extras.
            Activity detail = open(screens[type - 1].asSubclass(Activity.class), intent);
            // Type 3 shows its title in the header row of its comment list; the other two show it
            // in an activity view.
            View title = type == 3 ? row(comments(detail), 0).findViewById(R.id.tv_content) : detail.findViewById(R.id.tv_content);
            assertEquals(post.getTitle(), ((TextView) title).getText().toString());
            // Each screen declares its own mTransferNewsEntity and uuid fields, so the nested
            // conditionals pick the cast by type.
            TransferNewsEntity bean = type == 1 ? ((VideoDetailActivity) detail).mTransferNewsEntity
                    : type == 2 ? ((ImageDetailActivity) detail).mTransferNewsEntity : ((TextImageDetailActivity) detail).mTransferNewsEntity;
            assertEquals(post.getSupport(), bean.getSupport());
            if (type == 2) {
                // Only the image screen is checked for a showEvaluate value of "0" after opening
                // from the feed.
                assertEquals("0", ((ImageDetailActivity) detail).showEvaluate);
            }
            assertEquals(post.getUuid(), type == 1 ? ((VideoDetailActivity) detail).uuid
                    : type == 2 ? ((ImageDetailActivity) detail).uuid : ((TextImageDetailActivity) detail).uuid);
        }
    }

    @Test
    public void aLinkedProductsCartIconOnTheDetailsTabOpensTheProductsPage() {
        // tab index 1 is the details page, whose product list fills only after its own request.
        RecyclerView products = tab(open("p-1001"), 1).getView().findViewById(R.id.rv_product);
        assertTrue(Host.waitFor(() -> products.getAdapter().getItemCount() == 1, 5000));
        click(row(products, 0).findViewById(R.id.iv_shop_car));
        Intent product = Host.nextStarted(null);
        assertEquals(ShopDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("pr-3001", product.getStringExtra("uuid"));
    }

    @Test
    public void aVideoPostShowsItsPublisherCountsCommentsAndDetailsTab() {
        VideoDetailActivity detail = open("p-1001");
        assertEquals("陶艺王师傅", text(detail, R.id.tv_user_name));
        assertEquals("拉坯一分钟", text(detail, R.id.tv_content));
        assertEquals("1小时前", text(detail, R.id.tv_release_time));
        // The player's counters come from the post: 35 likes, 4 comments and 2 shares.
        assertEquals("35", detail.videoPlayer.tvStarCount.getText().toString());
        assertEquals("4", detail.videoPlayer.tvEvaluateCount.getText().toString());
        assertEquals("2", detail.videoPlayer.tvShareCount.getText().toString());
        ViewPager pager = detail.findViewById(R.id.vp_pager);
        // The first tab's title carries the same count as the comment counter, although only three
        // comment rows are listed.
        assertEquals("评论4", pager.getAdapter().getPageTitle(0));
        assertEquals("详情", pager.getAdapter().getPageTitle(1));
        assertEquals(3, rows(detail));
        assertEquals("想学，哪里报名？", text(row(comments(detail), 0), R.id.tv_content));
        // The author mark is invisible on row 0 and visible on row 1, so it is decided per
        // comment, not for the whole list.
        assertEquals(View.INVISIBLE, row(comments(detail), 0).findViewById(R.id.tv_author).getVisibility());
        assertEquals(View.VISIBLE, row(comments(detail), 1).findViewById(R.id.tv_author).getVisibility());

        View info = tab(detail, 1).getView();
        // The details text arrives after its own request, so the wait ends once the text is
        // non-empty.
        assertTrue(Host.waitFor(() -> text(info, R.id.tv_content).length() > 0, 5000));
        assertEquals("从一团泥到一只碗", text(info, R.id.tv_content));
        RecyclerView products = info.findViewById(R.id.rv_product);
        assertEquals("手拉坯青瓷茶碗", text(row(products, 0), R.id.tv_shop_title));

        // the player's comment button shows the comment tab under a normal-sized player
        pager.setCurrentItem(1);
        click(detail.videoPlayer.llEvaluate);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, detail.videoPlayer.llLayoutBottom.getVisibility());

        // The announcer page receives the publisher's uuid from the avatar tap.
        click(detail.findViewById(R.id.iv_head_image));
        Intent announcer = Host.nextStarted(detail);
        assertEquals(AnnouncerActivity.class.getName(), announcer.getComponent().getClassName());
        assertEquals("u-2001", announcer.getStringExtra("user_uuid"));

        // a share reports the relay, which the share count shows
        click(detail.videoPlayer.llShare);
        click(popup().findViewById(R.id.ll_qq_weibo));
        // settle gives the relay report time to finish. A fresh screen then shows the share count
        // raised from 2 to 3.
        Host.settle(300);
        assertEquals("3", open("p-1001").videoPlayer.tvShareCount.getText().toString());
    }

    @Test
    public void unfollowingOnThePublishersPageReachesTheVideoScreen() {
        logIn();
        VideoDetailActivity detail = open("p-1001");
        // The signed-in user already follows this publisher.
        assertEquals("已关注", detail.tvAttention.getText().toString());
        click(detail.findViewById(R.id.iv_head_image));
        // The announcer page is built from the intent the video screen started, and the video
        // screen stays open, so an unfollow made there must update the video screen's button.
        AnnouncerActivity page = Robolectric.buildActivity(AnnouncerActivity.class, Host.nextStarted(detail)).setup().get();
        View follow = page.findViewById(R.id.tv_attention);
        // The follow button on that page turns selected only after its own load, so the test polls
        // before clicking.
        assertTrue(Host.waitFor(follow::isSelected, 5000));
        click(follow);
        assertTrue(Host.waitFor(() -> "关注".equals(detail.tvAttention.getText().toString()), 5000));
        assertFalse(detail.tvAttention.isSelected());
    }

    @Test
    public void commentsOpenTheirRepliesAndLikesFlipAfterTheServerAnswers() {
        logIn();
        VideoDetailActivity detail = open("p-1001");
        // Row 1 holds a comment this user has liked; unliking it brings its count down to 0.
        View liked = row(comments(detail), 1);
        assertTrue(liked.findViewById(R.id.iv_star).isSelected());
        assertEquals("取消点赞", toastOf(liked.findViewById(R.id.ll_star)));
        assertEquals("0", text(row(comments(detail), 1), R.id.tv_evaluate_star));
        assertEquals("2条回复", text(row(comments(detail), 2), R.id.tv_evaluate_reply));

        click(row(comments(detail), 2));
        View replies = popup();
        RecyclerView list = replies.findViewById(R.id.rv_evaluate);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("2条回复", text(replies, R.id.tv_count));
        assertEquals("练了三十年了", text(row(list, 1), R.id.tv_content));
        // the header's star flips at once; a liked reply at 0 stays at 0 when unliked
        int shown = ShadowToast.shownToastCount();
        click(replies.findViewById(R.id.iv_star));
        // The header count reads 4 straight after the click, before the success toast is checked,
        // because it flips at once.
        assertEquals("4", text(replies, R.id.tv_evaluate_star));
        assertEquals("点赞成功", nextToast(shown));
        View zero = row(list, 2);
        assertTrue(zero.findViewById(R.id.iv_star).isSelected());
        assertEquals("取消点赞", toastOf(zero.findViewById(R.id.ll_star)));
        assertEquals("0", text(row(list, 2), R.id.tv_evaluate_star));
        // The unlike clears the star, while the count shown stays at 0.
        assertTrue(!row(list, 2).findViewById(R.id.iv_star).isSelected());

        shown = ShadowToast.shownToastCount();
        ((VideoEvaluateFragment) tab(detail, 0)).onLoadMore(null);
        assertEquals("没有更多了", nextToast(shown));
    }

    @Test
    public void aCommentAndThenAReplyGoOutWithTheirTypesAndLikingThePostFlipsBothStars() {
        logIn();
        VideoDetailActivity detail = open("p-1001");
        click(detail.findViewById(R.id.tv_edit_evaluate));
        // Text made only of spaces is refused before anything is sent.
        assertEquals("请输入评论内容", send("  "));
        View input = popup();
        click(input.findViewById(R.id.iv_brow));
        RecyclerView emoji = input.findViewById(R.id.rv_expression);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(20, emoji.getAdapter().getItemCount());
        // The panel holds twenty emoji. The one at position 16 is appended after the two spaces
        // already in the field.
        click(row(emoji, 16));
        assertEquals("  👍", ((EditText) input.findViewById(R.id.et_content)).getText().toString());
        assertEquals("评论成功！", send("做得真好👍"));
        // a sent text is no draft; an unsent one stays for the next opening
        click(detail.findViewById(R.id.tv_edit_evaluate));
        assertEquals("", text(popup(), R.id.et_content));
        ((EditText) popup().findViewById(R.id.et_content)).setText(" 草稿 ");
        // Dismissing the popup closes the input without sending, which is the case that keeps the
        // text as a draft.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(detail.findViewById(R.id.tv_edit_evaluate));
        assertEquals("草稿", text(popup(), R.id.et_content));
        assertTrue(Host.waitFor(() -> rows(detail) == 4, 5000));
        assertEquals("做得真好👍", text(row(comments(detail), 0), R.id.tv_content));

        // The reply list opens at three items and gains a fourth after sending. The comment list
        // stays at four rows, so the reply is not counted as a comment.
        click(row(comments(detail), 3));
        View replies = popup();
        RecyclerView list = replies.findViewById(R.id.rv_evaluate);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        click(replies.findViewById(R.id.tv_edit_evaluate));
        assertEquals("评论成功！", send("请问用的什么泥"));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        assertEquals("请问用的什么泥", text(row(list, 3), R.id.tv_content));
        assertEquals(4, rows(detail));

        VideoEvaluateFragment fragment = tab(detail, 0);
        // Liking with the player's star also selects the comment page's bottom star, and unliking
        // from the bottom star clears both. The two stay in step whichever star is used.
        assertEquals("点赞成功", toastOf(detail.videoPlayer.llStar));
        assertTrue(detail.videoPlayer.ivStar.isSelected() && fragment.ivBottomStar.isSelected());
        assertEquals("取消点赞", toastOf(fragment.ivBottomStar));
        assertTrue(!detail.videoPlayer.ivStar.isSelected() && !fragment.ivBottomStar.isSelected());
    }

    @Test
    public void twoVideosMeasuredAtOnceAnswerTheirOwnCallersWithTheirLengths() {
        // Each path gets different values so the answers can be told apart: "1000" + i and "128" +
        // i give clip0 a duration of 10000 and a height of 1280, and clip1 10001 and 1281.
        float[][] measured = new float[2][];
        for (int i = 0; i < 2; i++) {
            String path = "/sdcard/clip" + i + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000" + i);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "128" + i);
        }
        for (int i = 0; i < 2; i++) {
            // n copies i because a lambda can only capture an effectively final local.
            int n = i;
            // Both measurements start before either is awaited. Each callback fills only its own
            // slot, keeping height and duration, because both widths are 720. Any mix-up between
            // the two callers shows up as swapped numbers.
            VideoUtils.getInstance().getVideoWidthAndHeightAndVideoTimes((w, h, t) -> measured[n] = new float[]{h, t}, "/sdcard/clip" + i + ".mp4");
        }
        assertTrue(Host.waitFor(() -> measured[0] != null && measured[1] != null, 5000));
        assertEquals(1280, measured[0][0], 0);
        assertEquals(10000, measured[0][1], 0);
        assertEquals(1281, measured[1][0], 0);
        assertEquals(10001, measured[1][1], 0);
    }

    @Test
    public void leavingWhileACommentsPictureUploadsDoesNotFail() throws Exception {
        logIn();
        // Passes when the shared helper returns an empty list for the video screen.
        assertEquals(List.of(), sendAPictureAndLeave(open("p-1001")));
    }
}
