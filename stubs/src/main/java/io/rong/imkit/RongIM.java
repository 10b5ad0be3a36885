// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
// There is no IM server: connect() at once answers onError(ErrorCode.RC_NET_UNAVAILABLE); the other
// calls (registration, user-info cache, logout, disconnect) do nothing.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void disconnect() {
    }

    public void logout() {
    }

    /** Gives the IM kit a user's name and portrait, or null when unknown. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
