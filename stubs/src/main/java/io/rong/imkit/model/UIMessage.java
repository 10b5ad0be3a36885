// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imkit.model;

/**
 * A message as shown in a conversation (no members are used by this app).
 */
public class UIMessage {
}
