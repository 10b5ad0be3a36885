// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
// There is no IM server: connect() at once answers onError(ErrorCode.RC_NET_UNAVAILABLE); messages
// sent in a conversation are kept on this machine while the app runs, and the chat view
// (io.rong.imkit.fragment.ConversationFragment) shows them, drawn by the registered templates. The
// other calls (user-info cache, logout, disconnect) do nothing.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final List<Runnable> messageListeners = new ArrayList<>();
    private ConversationClickListener conversationClickListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfoProvider userInfoProvider;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts the kit empty: without a server there is no history to restore. */
    public static void init(Context context) {
        INSTANCE.conversations.clear();
        INSTANCE.templates.clear();
        INSTANCE.messageListeners.clear();
        INSTANCE.conversationClickListener = null;
        INSTANCE.userInfoCache.clear();
        INSTANCE.userInfoProvider = null;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    /** Keeps the message in its conversation and tells the chat views. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        messages(message.getConversationType(), message.getTargetId()).add(message);
        for (Runnable listener : new ArrayList<>(messageListeners)) {
            listener.run();
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    // ---- for the stand-in's chat view

    /** The messages of a conversation, oldest first. */
    public List<Message> messages(Conversation.ConversationType type, String targetId) {
        return conversations.computeIfAbsent(type.getName() + ":" + targetId, k -> new ArrayList<>());
    }

    public IContainerItemProvider.MessageProvider template(Class<?> contentType) {
        return templates.get(contentType);
    }

    public ConversationClickListener conversationClickListener() {
        return conversationClickListener;
    }

    /** A user's name and portrait: the refreshed entry, else the app's provider's answer (null: unknown). */
    public UserInfo userInfo(String userId) {
        UserInfo cached = userInfoCache.get(userId);
        return cached != null || userInfoProvider == null ? cached : userInfoProvider.getUserInfo(userId);
    }

    public void addMessageListener(Runnable listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(Runnable listener) {
        messageListeners.remove(listener);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void disconnect() {
    }

    public void logout() {
    }

    /** Told of taps in a conversation; returning true means the tap was handled. */
    public interface ConversationClickListener {
        boolean onMessageClick(Context context, View view, Message message);
    }

    /** Gives the IM kit a user's name and portrait, or null when unknown. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
