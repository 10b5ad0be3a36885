// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Base of message types; a subclass is annotated with {@link io.rong.imlib.MessageTag} and encodes
 * itself to bytes.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
