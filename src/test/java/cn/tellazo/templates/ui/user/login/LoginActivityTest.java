package cn.tellazo.templates.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.api.BaseApi;
import cn.tellazo.basiclib.common.WeCahtApi;
import cn.tellazo.basiclib.common.WeChatService;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.user.UserTestBase;

import com.sy.shouyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class LoginActivityTest extends UserTestBase {

    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInWithPhoneAndPasswordAndGoesToTheMainScreen() {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone_num, "13800000001");
        type(login, R.id.et_passwd, "demo1234");
        click(login, R.id.bt_login);
        follow(login, MainActivity.class);
        assertTrue(TellazoApplication.isLogin());
        assertEquals("u-1001", DKUserManager.getUserInfo().getUuid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordDoNotLogIn() {
        LoginActivity login = openLogin();
        click(login, R.id.bt_login);
        assertTrue(toastSays("手机号码不能为空"));
        type(login, R.id.et_phone_num, "13800000001");
        // A password of only blanks counts as empty, so the check trims it.
        type(login, R.id.et_passwd, "   ");
        click(login, R.id.bt_login);
        assertTrue(toastSays("密码不能为空"));
        type(login, R.id.et_passwd, "demo");
        click(login, R.id.bt_login);
        // A known phone with the wrong password is refused, and nothing is stored as logged in.
        assertTrue(toastSays("手机号码或密码错误"));
        assertFalse(TellazoApplication.isLogin());
    }

    @Test
    public void backOpensTheMainScreenOnlyWhenLoginIsTheOnlyScreen() {
        LoginActivity login = openLogin();
        click(login, R.id.iv_back);
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The back key on this second login screen must start nothing; settle gives a late start
        // 100 ms to appear before the check.
        LoginActivity second = openLogin();
        second.onBackPressed();
        Host.settle(100);
        assertNull(Host.nextStarted(second));
    }

    @Test
    public void qqAndWeiboSignInOnlyWhenTheyAnswer() throws Exception {
        LoginActivity login = openLogin();
        // With no Weibo answer set, the tap ends in the cancel toast.
        click(login, R.id.iv_we_bo);
        assertTrue(toastSays("授权取消"));
        click(login, R.id.iv_qq);
        assertNull(Host.nextStarted(login));
        Tencent.signInAnswer = new JSONObject().put("openid", "qq-openid-1001").put("access_token", "qq-token");
        try {
            click(login, R.id.iv_qq);
        } finally {
            Tencent.signInAnswer = null;
        }
        follow(login, MainActivity.class);
        // This QQ openid signs in the same user as the phone login, u-1001.
        assertEquals("u-1001", DKUserManager.getUserInfo().getUuid());
        assertTrue(TellazoApplication.getTencent().isSessionValid());
        // Logs the QQ session out so that it is not left valid.
        TellazoApplication.getTencent().logout(login);
    }

    @Test
    public void aWeChatAnswerSignsInAKnownUserAndACancelOnlySaysSo() throws Exception {
        // the WeChat open API's requests go to its stand-in
        Field service = WeCahtApi.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(WeCahtApi.getInstance(),
                BaseApi.getRetrofit(StandInServer.start().baseUrl()).create(WeChatService.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancel only shows a toast and closes the entry screen.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        cancelled.onResp(resp);
        assertTrue(toastSays("微信登录取消"));
        assertTrue(cancelled.isFinishing());

        // The same response object is reused, now as a success carrying code 1001.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "1001";
        WXEntryActivity signedIn = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        signedIn.onResp(resp);
        follow(signedIn, MainActivity.class);
        assertEquals("u-1001", DKUserManager.getUserInfo().getUuid());
        assertTrue(signedIn.isFinishing());
    }

    @Test
    public void aGuestConfirmingTheLoginTipGetsTheLoginPage() {
        ActivityController<LoginActivity> top = Robolectric.buildActivity(LoginActivity.class).setup();
        // Shows the login tip over the open login screen; the first time it is dismissed and the
        // second time it is confirmed.
        TellazoApplication.getContext().tokenInvalidOperate();
        tapInDialog(R.id.dismiss);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TellazoApplication.getContext().tokenInvalidOperate();
        tapInDialog(R.id.deter);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Confirming starts a login screen, and follow also looks at starts made from the
        // application.
        follow(top.get(), LoginActivity.class);
    }

    /**
     * Taps a view inside the latest dialog, then runs the main looper so the work the tap posted
     * finishes.
     */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shakingSwitchesTheServerEnvironment() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the screen is set up, or the screen has nothing to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Gravity alone, 9.8 on z, is no shake, so no dialog appears.
        shake(sensors, 0, 0, 9.8f);
        assertNull(ShadowDialog.getLatestDialog());
        // Adding 20 on x to gravity counts as a shake and shows the environment list.
        shake(sensors, 20, 0, 9.8f);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 stores the environment test; product is only the default used when
        // reading.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("test", SPUtils.get("environment", "product"));
        assertTrue(toastSays("切换环境完成"));
        login.destroy();
        assertFalse(shadowOf(sensors).hasListener(login.get()));
    }

    /**
     * Sends one accelerometer reading with these x, y and z values to every listener registered on
     * the shadow manager.
     */
    private static void shake(SensorManager sensors, float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }
}
