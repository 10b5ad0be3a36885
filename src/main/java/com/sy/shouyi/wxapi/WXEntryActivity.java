/*
 * Receives WeChat SDK callbacks for login authorization and share results, and turns a successful
 * login into an app session. Each intent, whether it started the activity or arrived later, is
 * passed to the IWXAPI instance, which calls back onReq or onResp on this activity. For a
 * successful login, the returned code is exchanged for an openid and access token, which
 * toAuthorize sends to the app's OAuth check. That reply either opens phone binding or stores the
 * user and opens the main screen. Cancellations, errors and share results show a toast where
 * needed and close the activity.
 */
package com.sy.shouyi.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Log;

import api.UserServiceFactory;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.R;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.common.WeCahtApi;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.entity.OAuthEntity;
import cn.tellazo.entity.WeChatEntity;
import cn.tellazo.event.UpdatePersonalInfoEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Compared with baseResp.getType(); responses of this type are cast to SendAuth.Resp, so this
     * value marks login authorization replies.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Set in initComponents; onNewIntent and onDestroy call it without a null check, so they
     * depend on that having run first.
     */
    private IWXAPI iwxapi;
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay;
    }

    @Override
    protected void initComponents() {
        // A transparent window background keeps the screen beneath visible while this activity
        // only relays the SDK result.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        iwxapi.registerApp(WX_APP_ID);

        // handleIntent reads the WeChat result carried by the launching intent and dispatches it
        // to onReq or onResp here.
        iwxapi.handleIntent(getIntent(), this);
    }


    /**
     * 微信向第三方发送请求
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq: ");
    }

    /**
     * 第三方向微信发送请求的响应
     */
    @SuppressLint("CheckResult")
    @Override
    public void onResp(BaseResp baseResp) {
        // The outer switch splits on the result code: success, user cancel, or anything else.
        // Inner switches split on request type. Types other than login and share match no case, so
        // the activity stays open for them.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN://授权请求返回
                        SendAuth.Resp authresp = (SendAuth.Resp) baseResp;
                        // The one-time authorization code is sent with the app id and secret under
                        // the authorization_code grant to obtain openid and access_token.
                        final String code = authresp.code;
                        Log.i("wechat_info", "-------------->");
                        Map<String, Object> mapOne = new ArrayMap<>();
                        mapOne.put("appid", WX_APP_ID);
                        mapOne.put("secret", "YOUR_WECHAT_APP_SECRET");
                        mapOne.put("code", code);
                        mapOne.put("grant_type", "authorization_code");
                        // Results are observed on the main thread for the dialog subscriber. The
                        // activity is not finished here; toAuthorize closes it once the server
                        // replies.
                        WeCahtApi.getInstance().getAccessToke(mapOne)
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io())
                                .subscribe(new AbstractDialogSubscriber<String>(this) {
                                    @Override
                                    public void onResult(String s) {
                                        try {
                                            // Any parse or lookup failure is only printed, and the
                                            // activity stays open.
                                            WeChatEntity weChatEntity = GsonUtils.changeGsonToBean(s, WeChatEntity.class);
                                            toAuthorize(weChatEntity.getOpenid(), weChatEntity.getAccess_token());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        break;
                    // A successful share needs no further work, so the activity simply closes.
                    case RETURN_MSG_TYPE_SHARE:
                        finish();
                        break;
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN://授权请求返回
                        showToast("微信登录取消");
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        finish();
                        break;
                }
                break;
            //其他错误，按微信授权失败处理
            default:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN://授权请求返回
                        showToast("微信授权失败");
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        showToast("微信授权失败");
                        finish();
                        break;
                }
                break;
        }
    }


    /**
     * 用微信 openid 和 access_token 校验第三方登录
     */
    private void toAuthorize(String openid, String access_token) {
        Map<String, Object> map = new HashMap<>();
        map.put("oauth_type", "wechat");
        map.put("openid", openid);
        map.put("access_token", access_token);
        UserServiceFactory
                .checkOauth(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply containing oauth_uuid opens the phone binding screen with that id.
                    // Any other reply is parsed as UserResponseBody and handled as a completed
                    // login.
                    if (jsonObject.has("oauth_uuid")) {
                        OAuthEntity oAuthEntity = GsonUtils.changeGsonToBean(s, OAuthEntity.class);
                        ARouter.getInstance()
                                .build("/login/bind_phone")
                                .withString("oauth_uuid", oAuthEntity.getOauth_uuid())
                                .navigation();
                        WXEntryActivity.this.finish();
                    } else {
                        UserResponseBody userResponseBody = GsonUtils.changeGsonToBean(s, UserResponseBody.class);
                        // The login flag and stored user info are set first, so they are in place
                        // before the main screen opens and UpdatePersonalInfoEvent is posted.
                        TellazoApplication.setLogin(true);
                        DKUserManager.saveUserInfo(userResponseBody);
                        DKUserManager.getUserInfo();
                        ARouter.getInstance().build("/main/main").navigation();
                        EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                        WXEntryActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results delivered to this already running instance are dispatched the same way as the
        // first intent, so they still reach onResp.
        iwxapi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initComponents when the activity goes away.
        iwxapi.unregisterApp();
    }
}
