/*
 * Drives the sign-in screen: phone-and-password login, QQ, Weibo and WeChat authorization, links
 * to register and password reset, and, in debug builds only, a shake gesture that switches the
 * server environment. Phone login goes straight to userLogin, while QQ and Weibo first get an
 * openid and token from their SDK and then authorizationJudge asks the server whether that account
 * is already bound. Both server paths reuse one request map, cleared before each call, and on
 * success mark the app logged in, save the user, post UpdatePersonalInfoEvent, open the main
 * screen, connect IM and finish. SDK results arrive through onActivityResult, which forwards them
 * to the Weibo handler and the QQ SDK.
 */
package cn.tellazo.templates.ui.user.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import api.MainServiceFactory;
import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.AppUtils;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.im.IMUtils;
import cn.tellazo.event.UpdatePersonalInfoEvent;
import cn.tellazo.templates.BuildConfig;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.OAuthEntity;
import cn.tellazo.templates.entity.QiniuEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
@Route(path = "/login/login")
public class LoginActivity extends BaseActivity implements SensorEventListener {
    public static final String TAG = "LoginActivity";
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_passwd)
    EditText etPassword;

    /**
     * Set only in debug builds; in release builds they stay null, which is why onDestroy checks
     * before unregistering.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;

    /**
     * 请求参数集合
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * 微博登录
     */
    private SsoHandler mSsoHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Runs the bucket-domain request as soon as the screen is set up, so it is fetched whether or
     * not the user ends up logging in.
     */
    @Override
    protected void initComponents() {
        //QQ登录
        mTencent = TellazoApplication.getTencent();
        //获取七牛云空间域名
        getQiNiuToken();
        //摇一摇切换环境(仅调试包)
        if (BuildConfig.DEBUG) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // SENSOR_DELAY_UI delivers readings often enough for the shake check in
            // onSensorChanged without the fastest sampling rate.
            mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Any touch that reaches the activity itself closes the soft keyboard, but only while some
     * view holds focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            KeyBoardUtil.closeKeyBord(etPhoneNum);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate, so the view fields are only usable from then on.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_qq, R.id.iv_we_bo, R.id.iv_wechat, R.id.tv_register, R.id.bt_login, R.id.tv_forget, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qq:
                qqLogin();
                break;
            case R.id.iv_we_bo:
                weiBoLogin();
                break;
            case R.id.iv_wechat:
                setWeChatLogin();
                break;
            case R.id.tv_register:
                //前往注册界面
                ARouter.getInstance().build("/login/register").navigation();
                break;
            case R.id.bt_login:
                //登录数据交互
                String phone = etPhoneNum.getText().toString().trim();
                // Both inputs are trimmed, so a value made only of spaces counts as empty and
                // stops the request with a toast.
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("密码不能为空");
                    return;
                }

                // Only reached when both fields are non-empty; no other format check is done
                // before sending.
                loginUser(phone, password);
                break;
            case R.id.tv_forget:
                //忘记密码
                ARouter.getInstance().build("/login/forget_user_password").navigation();
                break;
            case R.id.iv_back:
                List<Activity> activities = AppUtils.sActivityList;
                // When this is the only tracked activity, the main screen is opened first so
                // finishing does not leave the app with no screen.
                if (activities.size() == 1) {
                    ARouter.getInstance().build("/main/main").navigation();
                }
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * QQ登录
     */
    private Tencent mTencent;

    /**
     * If the QQ session is already valid, nothing happens and no server check is made.
     */
    private void qqLogin() {
        //会话无效时才发起授权
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", new BaseUiListener());
        }
    }

    /**
     * 微博登录
     */

    private void weiBoLogin() {
        // SSO 授权, 如果未安装微博客户端, 则使用网页授权
        //创建授权认证信息
        mSsoHandler = new SsoHandler(this);
        // The handler is kept in a field because onActivityResult must pass the result back to it
        // to complete the authorization.
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                // The Weibo uid is sent as the openid, tagged with oauth type "sina".
                authorizationJudge("sina", token.getUid(), token.getToken());
            }

            @Override
            public void cancel() {
                ToastUtils.showShort("授权取消");
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                ToastUtils.showShort("授权失败");
            }
        });
    }

    /**
     * 验证用户是否注册
     *
     * @param oauth:   授权类型
     * @param openId:  唯一标识符(代表用户信息确保用户登录的唯一性)
     * @param token:   访问授权
     */
    private void authorizationJudge(String oauth, String openId, String token) {
        //清空Map集合
        map.clear();
        // The map is shared with loginUser, so clearing it first keeps mobile and password keys
        // out of this request.
        map.put("oauth_type", oauth);
        map.put("openid", openId);
        map.put("access_token", token);
        //发送请求
        UserServiceFactory.checkOauth(map).subscribe(new AbstractDialogSubscriber<String>(LoginActivity.this) {
            @Override
            public void onResult(String s) {
                // The raw server reply is logged at error level on every call.
                Log.e(TAG, s);
                try {
                    // A reply that is not valid JSON only prints the stack trace; the user sees no
                    // message and stays on this screen.
                    JSONObject jsonObject = new JSONObject(s);
                    //判断用户是否注册成功
                    if (jsonObject.has("oauth_uuid")) {
                        //那么这个人为新的用户,跳转到绑定页面
                        OAuthEntity oAuthEntity = GsonUtils.changeGsonToBean(s, OAuthEntity.class);
                        // A reply containing oauth_uuid means the third-party account is not bound
                        // yet, so its uuid is passed to the bind-phone page instead of logging in.
                        ARouter.getInstance().build("/login/bind_phone")
                                .withString("oauth_uuid", oAuthEntity.getOauth_uuid())
                                .navigation();
                    } else {
                        // Any other reply is parsed as the full user body and handled like a phone
                        // login.
                        UserResponseBody loginUser = GsonUtils.changeGsonToBean(s, UserResponseBody.class);
                        //存储登录状态及用户数据
                        TellazoApplication.setLogin(true);
                        //存储用户数据
                        DKUserManager.saveUserInfo(loginUser);
                        DKUserManager.getUserInfo();
                        //发送eventBus更新用户信息
                        EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                        //前往主界面
                        ARouter.getInstance().build("/main/main").navigation();
                        IMUtils.connect();
                        // Finishing last keeps this screen alive until every login step above has
                        // run.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信登录
     */
    private void setWeChatLogin() {
        //实现登录的请求
        SendAuth.Req req = new SendAuth.Req();
        //这两个参数必传
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf 攻击（跨站请求伪造攻击），
        // 建议第三方带上该参数，可设置为简单的随机数加 session 进行校验
        req.state = "tellazo-android-login";
        //调用api接口，发送登录
        TellazoApplication.getIWXAPI().sendReq(req);
    }

    /**
     * @param phone:    手机号码
     * @param password: 密码
     */
    private void loginUser(String phone, String password) {
        //清空Map集合
        map.clear();
        map.put("mobile", phone);
        map.put("password", password);
        //发送请求
        UserServiceFactory.userLogin(map).subscribe(new AbstractDialogSubscriber<String>(LoginActivity.this) {
            @Override
            public void onResult(String s) {
                // Unlike the third-party path, the reply is parsed straight to a user body with no
                // oauth_uuid check.
                UserResponseBody loginUser = GsonUtils.changeGsonToBean(s, UserResponseBody.class);
                //存储登录状态及用户数据
                TellazoApplication.setLogin(true);
                //存储用户数据
                DKUserManager.saveUserInfo(loginUser);
                DKUserManager.getUserInfo();
                //前往主界面
                ARouter.getInstance().build("/main/main").navigation();
                //发送eventBus更新用户信息
                EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                // IM connects only after the user info has been saved.
                IMUtils.connect();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDK callbacks are tried; each checks the result itself, and QQ is only handed
        // results for the two request codes tested below.
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 微博授权回调
         */
        if (mSsoHandler != null) {
            // mSsoHandler is null until the Weibo button has been tapped once.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        //QQ授权回调
        if (requestCode == 11101 || requestCode == 10102)
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /*
        QQ授权回调接口
     */
    IUiListener loginListener = new BaseUiListener() {
        // Overrides doComplete so that results routed here go straight to the server check,
        // without storing the openid and token on mTencent.
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            try {
                String openId = values.getString("openid");
                String access_token = values.getString("access_token");
                authorizationJudge("qq", openId, access_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

  /*
      监听授权成功和授权失败回调接口
   */

    private class BaseUiListener implements IUiListener {

        /**
         * Shared success path: a null reply or an empty JSON object shows a failure toast and
         * stops; otherwise a success toast is shown before the token is used.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtils.showShort("登录失败");
                return;
            }
            // The reply is cast to JSONObject without a type check.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.showShort("登录失败");
                return;
            }
            ToastUtils.showShort("登录成功");
            doComplete((JSONObject) response);
        }

        /**
         * Stores the openid and token on the SDK client, then asks the server whether this QQ
         * account is bound; expires_in is read with optString, so a missing value gives an empty
         * string instead of an exception.
         */
        protected void doComplete(JSONObject values) {
            try {
                String openId = values.getString("openid");
                String access_token = values.getString("access_token");
                String expires_in = values.optString("expires_in");
                mTencent.setOpenId(openId);
                mTencent.setAccessToken(access_token, expires_in);
                // A missing openid or access_token throws JSONException, which skips this call, so
                // the server is only asked when both are present.
                authorizationJudge("qq", openId, access_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            // Errors are only logged; the user gets no message.
            Log.e("mTencent", e.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 摇一摇快速切换环境功能
     */

    private boolean isShake = false;

    /**
     * Any message ends the whole app process, so every activity and in-memory state is dropped
     * after an environment switch.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this listener from every sensor it was registered for, stopping
        // accelerometer updates once the screen is gone.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Fires when any axis of acceleration passes 17 m/s²; a phone at rest reads about 9.8 on one
     * axis, so only a sharp shake qualifies. Example: a reading of (3, 18.2, 5) triggers on y.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float ax = values[0];
            float ay = values[1];
            float az = values[2];


            //加速度绝度值
            float max = 17;
            boolean flag = Math.abs(ax) > max || Math.abs(ay) > max || Math.abs(az) > max;
            // Without the isShake guard, every reading during one shake would open another dialog.
            if (flag && !isShake) {
                isShake = true;
                showEnviromentChangeDialog();
            }
        }
    }

    private void showEnviromentChangeDialog() {
        // Checked again here even though the sensor is only registered in debug builds.
        if (BuildConfig.DEBUG) {
            final CharSequence[] items = new CharSequence[]{
                    "主站",
                    "测试站"
            };
            new AlertDialog.Builder(this)
                    .setTitle("选择环境")
                    .setItems(items, (dialog, which) -> {
                        // Index 0 stores "product"; any other choice stores "test".
                        switch (which) {
                            case 0:
                                SPUtils.put("environment", "product");
                                break;
                            default:
                                SPUtils.put("environment", "test");
                                break;
                        }
                        showToast("切换环境完成");
                        // The process is killed one second later, giving the toast time to appear,
                        // so nothing keeps running with the old environment.
                        myHandler.sendEmptyMessageDelayed(1, 1 * 1000);

                    }).show().setOnDismissListener(dialog -> isShake = false);

        }
    }

    /**
     * Same single-activity rule as the back icon: open the main screen first when nothing else is
     * in the tracked list.
     */
    @Override
    public void onBackPressed() {
        List<Activity> activities = AppUtils.sActivityList;
        if (activities.size() == 1) {
            ARouter.getInstance().build("/main/main").navigation();
        }
        super.onBackPressed();
    }

    /**
     * 获取七牛云空间
     */
    private void getQiNiuToken() {
        //获取七牛云空间
        MainServiceFactory.qiniu().subscribe(new CommonSubscriber<String, QiniuEntity>(this, QiniuEntity.class) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Hands the subscription to the base class's addNetworkRequest so the base
                // activity keeps track of it.
                addNetworkRequest(d);
            }

            @Override
            public void onResult(QiniuEntity qiniuEntity) {
                // Only the bucket domain is kept, saved under "bucket_domain"; failures are left
                // to CommonSubscriber.
                SPUtils.put("bucket_domain", qiniuEntity.getBucket_domain());
            }

        });
    }
}
