// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imkit;

/**
 * The kit's built-in module (picture, location... buttons of the chat input bar).
 */
public class DefaultExtensionModule implements IExtensionModule {
}
