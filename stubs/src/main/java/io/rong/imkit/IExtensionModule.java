// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imkit;

/**
 * A module adding buttons to the chat input bar.
 */
public interface IExtensionModule {
}
