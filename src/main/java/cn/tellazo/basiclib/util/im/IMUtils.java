/*
 * Wraps RongIM chat calls. connect reads the token from the user info held by DKUserManager and
 * connects, and each callback outcome is only logged. disconnect closes the connection.
 * setMyExtensionModule unregisters the default extension module so the chat input loses its stock
 * function buttons.
 */
package cn.tellazo.basiclib.util.im;

import android.util.Log;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.pojo.UserResponseBody;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class IMUtils {

    public static final String IM_CUSTOM_MSG_GOODS = "app:goodsmsg";//商品消息
    public static final int IM_STATUS_NORMAL = 200;//正常链接
    public static final int IM_STATUS_TOKEN_INCORRECT = 201;//token错误未登录
    public static final int IM_STATUS_OTHER_ERROR = 202;//其他错误

    public static void connect() {
        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();
        // With no user info there is no token, so nothing is connected and no callback runs.
        if (userInfoBean == null){
            return;
        }
        String token = userInfoBean.getRongcloud_token();
        // The callbacks only log, so callers learn nothing about the outcome from this method.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("IMUtils", "连接错误");
            }

            @Override
            public void onSuccess(String token) {
                Log.i("IMUtils", "连接成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("IMUtils", "连接失败");
            }
        });
    }

    public static void disconnect(){
        RongIM.getInstance().disconnect();
    }

    //关闭聊天页面的功能按钮
    public static void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            // Only the first DefaultExtensionModule found is taken; break ends the search.
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // Unregistering happens after the loop ends rather than inside it, so the list is not
            // changed while it is being iterated.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
    }

    public static void bindUserInfoProvider(){

    }

}
