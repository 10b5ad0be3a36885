/*
 * Opens the pages reached from settings: privacy policy, registration agreement, about us and the
 * help centre. It checks the HTML each loads into its WebView, the about-us video URL, and that a
 * help question opens its answer by uuid. open taps a view, checks which activity was started and
 * builds it from that intent; page returns the data of the last loadDataWithBaseURL.
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.video.VideoDetailJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class SettingPagesTest extends AppTestBase {

    /** Taps a view and opens the screen the app starts for it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Host.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the app started, so its extras reach onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String page(Activity screen) {
        // AboutMeActivity's layout names its WebView wb_view, while the other screens use
        // web_view.
        WebView view = screen.findViewById(screen instanceof AboutMeActivity ? R.id.wb_view : R.id.web_view);
        // The result of the wait is ignored; if nothing loads within 5 s, page returns "" and the
        // caller's contains check fails.
        Host.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null, 5000);
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    @Test
    public void settingsOpenThePrivacyPolicyAndTheRegistrationAgreement() {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(page(open(settings, R.id.ll_privacy_policy, PrivacyPolicyActivity.class)).contains("我们只收集提供服务所必需的信息。"));
        HelpActivity agreement = open(settings, R.id.ll_user_protocol, HelpActivity.class);
        assertTrue(page(agreement).contains("注册即表示同意本协议。"));
        // The agreement opens in HelpActivity, whose title "注册协议" must show among the window's
        // texts.
        assertTrue(Host.texts(agreement.getWindow().getDecorView()).contains("注册协议"));
    }

    @Test
    public void aboutUsShowsItsVideoAboveItsText() {
        // No login here, so the about-us page loads for a guest too.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AboutMeActivity about = open(settings, R.id.ll_about_me, AboutMeActivity.class);
        assertTrue(page(about).contains("守艺，让每一门手艺被看见。"));
        VideoDetailJzvdStd player = about.findViewById(R.id.video_player);
        assertTrue(player.isShown());
        // The expected URL is built with PicUtils.getUrl from the relative path, so the test names
        // no host.
        assertEquals(PicUtils.getUrl("video/about-us.mp4"), player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void theHelpCentreListsQuestionsAndAQuestionOpensItsAnswer() {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HelpListActivity help = open(settings, R.id.ll_help_center, HelpListActivity.class);
        RecyclerView list = help.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        // Position 1 is the second question; the intent it starts carries uuid "h-2", and
        // HelpDetailActivity built from that intent loads the answer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Host.nextStarted(help);
        assertEquals("h-2", intent.getStringExtra("uuid"));
        HelpDetailActivity answer = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        assertTrue(page(answer).contains("在商品页点击客服即可与卖家聊天。"));
    }
}
