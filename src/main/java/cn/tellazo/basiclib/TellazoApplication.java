/*
 * Application subclass that, when the process starts, sets up routing, load-state callbacks,
 * screen density, local storage, the Rong IM client, social login and push SDKs, crash reporting
 * and analytics. It keeps itself in a static field so static helpers can reach a Context without
 * one being passed in. The WeChat, QQ and video-cache objects are created lazily on first request
 * and then reused. Login state comes from the stored user token. When the token expires, the user
 * sees a login dialog over the top activity, or, when no activity is open, the stored user data is
 * cleared and every activity is finished.
 */
package cn.tellazo.basiclib;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.tellazo.basiclib.message.CustomizeMessage;
import cn.tellazo.basiclib.message.CustomizeMessageItemProvider;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.ActivityUtils;
import cn.tellazo.basiclib.util.AppUtils;
import cn.tellazo.basiclib.util.DensityAdaptationUtils;
import cn.tellazo.basiclib.util.im.IMUtils;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.dialog.TipToLoginDialog;
import cn.tellazo.basiclib.widget.loadsir.EmptyCallback;
import cn.tellazo.basiclib.widget.loadsir.LoadingCallback;
import cn.tellazo.basiclib.widget.loadsir.RetryCallback;
import cn.tellazo.basiclib.widget.loadsir.core.LoadSir;
import cn.tellazo.entity.RongUserInfoEntity;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.liys.doubleclicklibrary.helper.ViewDoubleHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.litepal.LitePal;

public class TellazoApplication extends Application {

    /**
     * Assigned at the start of onCreate; getContext, getIWXAPI and getTencent read it and see null
     * if called before then.
     */
    private static TellazoApplication context;

    //微信API
    private static IWXAPI api;
    //QQ实例
    private static Tencent mTencent;

    private static boolean login = false;

    /**
     * The dialog shown most recently by tokenInvalidOperate, kept so a later expiry can dismiss it
     * before showing a new one.
     */
    private TipToLoginDialog tipToLoginDialog;

    /**
     * Created on first use by getProxy; one per application instance.
     */
    private HttpProxyCacheServer proxy;

    public static final boolean isDev= false;

    /**
     * The context field is set before any initializer runs, and RongIM.init runs before message
     * registration, connection and the user-info provider that depend on the Rong client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initARouter();
        initLoadSir();
        DensityAdaptationUtils.setDensity(this, 375.0F);
        AppUtils.init(this);
        LitePal.initialize(this);

        //初始化融云
        RongIM.init(this);
        //注册自定义消息
        RongIM.registerMessageType(CustomizeMessage.class);
        // The custom message type is registered first, then this provider is registered as the
        // item template that displays such messages in conversations.
        RongIM.getInstance().registerMessageTemplate(new CustomizeMessageItemProvider());
        //建立融云连接
        IMUtils.connect();
        //设置融云个人信息
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userAccount) {
                // Reads every cached RongUserInfoEntity row and scans them in order for a matching
                // account; returns null when the table is empty or no row matches. The true passed
                // with the provider asks Rong to cache the infos it returns.
                List<RongUserInfoEntity> rongUserInfoEntities = LitePal.findAll(RongUserInfoEntity.class);
                if (rongUserInfoEntities.size()>0){
                    for (RongUserInfoEntity rongUserInfoEntity : rongUserInfoEntities){
                        if (rongUserInfoEntity.getUserAccount().equals(userAccount)){
                            // The stored avatar is a path relative to PicUtils.QINIU_DOMAIN, so
                            // the URI is the two strings joined with no separator added here.
                            return new UserInfo(rongUserInfoEntity.getUserAccount(),rongUserInfoEntity.getName(),
                                    Uri.parse(PicUtils.QINIU_DOMAIN+rongUserInfoEntity.getAvatar()));
                        }
                    }

                }
                return null;
            } }, true);

        //初始化微博sdk
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        ViewDoubleHelper.init(this); //初始化按钮防抖
        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        //友盟
        initUmeng();
    }

    /**
     * Starts Umeng for a phone device on channel "umeng" and sets page tracking to manual, so
     * pages are recorded only where screens report them. Umeng logging is switched off.
     */
    private void initUmeng() {

        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng",UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.setLogEnabled(false);
    }

    private void initARouter(){
        ARouter.init(this);
    }

    /**
     * Registers the retry, empty and loading callbacks once on the global LoadSir builder, so
     * later load services can switch between these states.
     */
    private void initLoadSir(){
        LoadSir.beginBuilder()
                .addCallback(new RetryCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .commit();
    }

    public static TellazoApplication getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static void setLogin(boolean login) {
        TellazoApplication.login = login;
    }

    /**
     * Returns true only when a stored token exists and its access token is non-empty; a missing
     * token or an empty access token gives false.
     */
    public static boolean isLogin() {

        UserResponseBody.InfoBean.TokenBean tokenBean = DKUserManager.getUserToken();
        if (tokenBean==null){
            return false;
        }
        if (TextUtils.isEmpty(tokenBean.getAccess_token())){
            return false;
        }
        return true;
    }

    /**
     * user token 过期处理
     */
    public void tokenInvalidOperate() {

        // Dismissing the earlier dialog first keeps repeated expiry events from stacking dialogs.
        if (tipToLoginDialog != null) {
            tipToLoginDialog.dismiss();
        }

        // With a foreground activity, the user is prompted through the dialog; with none, the
        // session is cleared straight away.
        if (ActivityUtils.getTopActivity()!=null){
            tipToLoginDialog = new TipToLoginDialog(ActivityUtils.getTopActivity());
            tipToLoginDialog.show();
        } else {
            goLogin();
        }

    }

    /**
     * Clears the stored token and user info, then finishes every open activity.
     */
    private void goLogin() {
        DKUserManager.resetToken();
        DKUserManager.resetUserInfo();
        ActivityUtils.finishAllActivities();
    }

    /**
     * 获取微信API
     */
    public static IWXAPI getIWXAPI() {

        // On the first call, creates the WeChat API with the application context and registers the
        // app id; later calls return the same instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

        return api;
    }

    /**
     * 获取Tencent
     */
    public static Tencent getTencent() {
        // Created on the first call from the application context, which must already have been set
        // by onCreate.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        }
        return mTencent;
    }

    /**
     * Any Context works, but its application context must be a TellazoApplication or the cast
     * throws; one proxy per application, created on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        TellazoApplication app = (TellazoApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }
}
