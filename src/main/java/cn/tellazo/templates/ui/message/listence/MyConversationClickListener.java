package cn.tellazo.templates.ui.message.listence;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Taps in a conversation: none is handled here, so each message type's own handling applies.
 */
public class MyConversationClickListener implements RongIM.ConversationClickListener {

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }
}
