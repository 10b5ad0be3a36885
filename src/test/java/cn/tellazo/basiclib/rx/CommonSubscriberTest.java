/*
 * Checks how CommonSubscriber turns a JSON string answer into the entity handed to onResult, and
 * what it does instead on an invalid-token or error answer. subscriber builds one bound to a
 * GuideActivity that stores the parsed entity in result; a result that stays null shows onResult
 * was not reached.
 */
package cn.tellazo.basiclib.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.MainServiceFactory;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.entity.person.UserInfoEntity;
import cn.tellazo.templates.ui.user.login.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommonSubscriberTest extends AppTestBase {

    /**
     * JUnit creates a fresh test instance for each test, so this starts null every time.
     */
    private UserInfoEntity result;

    private CommonSubscriber<String, UserInfoEntity> subscriber(GuideActivity view) {
        return new CommonSubscriber<String, UserInfoEntity>(view, UserInfoEntity.class) {
            @Override
            public void onResult(UserInfoEntity userInfoEntity) {
                result = userInfoEntity;
            }
        };
    }

    @Test
    public void theDataOfASuccessfulAnswerIsParsedIntoTheEntity() {
        logIn();
        GuideActivity view = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Logged in, the user-info request is answered with data whose user_info uuid is u-1001.
        MainServiceFactory.userInfo().subscribe(subscriber(view));
        assertTrue(Host.waitFor(() -> result != null, 5000));
        assertEquals("u-1001", result.getUser_info().getUuid());
    }

    @Test
    public void anInvalidTokenAnswerShowsTheLoginDialog() {
        // Without logIn the request carries no valid token, and the subscriber's answer is the
        // login dialog rather than a parsed entity.
        GuideActivity view = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MainServiceFactory.userInfo().subscribe(subscriber(view));
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(result);
    }

    @Test
    public void anErrorAnswerShowsItsMessage() {
        GuideActivity view = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // onNext is fed an error body directly, with no request made. The message field becomes
        // the toast text.
        subscriber(view).onNext("{\"code\":500,\"message\":\"库存不足\",\"data\":null}");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }
}
