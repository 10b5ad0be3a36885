// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Draws items of the conversation list.
 */
public interface IContainerItemProvider {

    /** Draws the messages of one MessageContent type in a conversation. */
    abstract class MessageProvider<K extends MessageContent> {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);
    }
}
