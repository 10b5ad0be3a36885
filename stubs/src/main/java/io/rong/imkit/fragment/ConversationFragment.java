// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the kit's chat view. It shows the
// messages the RongIM stand-in keeps for the conversation of its uri, text as text and other types
// through their registered templates, under the peer's name (from the user-info cache or the app's
// provider), and sends what is typed as a text message.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType = Conversation.ConversationType.NONE;
    private String targetId;
    private LinearLayout messageList;
    private final Runnable refresh = this::showMessages;

    /** rong://{package}/conversation/{type}?targetId={id} */
    public void setUri(Uri uri) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(uri.getLastPathSegment())) {
                conversationType = type;
            }
        }
        targetId = uri.getQueryParameter("targetId");
        showMessages();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The input row is only a text field and a send button, and it ignores the modules in
        // RongExtensionManager, unlike the kit's fragment, whose input bar is a RongExtension that
        // shows the buttons of the registered extension modules.
        LinearLayout input = new LinearLayout(inflater.getContext());
        EditText text = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (targetId != null && !TextUtils.isEmpty(text.getText())) {
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType,
                        TextMessage.obtain(text.getText().toString())), null, null, null);
                text.setText("");
            }
        });
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(send);
        root.addView(input);
        RongIM.getInstance().addMessageListener(refresh);
        showMessages();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeMessageListener(refresh);
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    private void showMessages() {
        if (messageList == null || targetId == null) {
            return;
        }
        messageList.removeAllViews();
        UserInfo peer = RongIM.getInstance().userInfo(targetId);
        if (peer != null) {
            TextView name = new TextView(getContext());
            name.setText(peer.getName());
            messageList.addView(name);
        }
        List<Message> messages = RongIM.getInstance().messages(conversationType, targetId);
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            View row;
            IContainerItemProvider.MessageProvider template = RongIM.getInstance().template(message.getContent().getClass());
            if (template != null) {
                row = template.newView(getContext(), messageList);
                template.bindView(row, i, message.getContent(), null);
            } else if (message.getContent() instanceof TextMessage) {
                row = new TextView(getContext());
                ((TextView) row).setText(((TextMessage) message.getContent()).getContent());
            } else {
                continue;
            }
            final int position = i;
            row.setOnClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getInstance().conversationClickListener();
                if ((listener == null || !listener.onMessageClick(v.getContext(), v, message)) && template != null) {
                    template.onItemClick(v, position, message.getContent(), null);
                }
            });
            messageList.addView(row);
        }
    }
}
