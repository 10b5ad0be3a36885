// Stand-in for the QQ SDK (share service, not rebuilt): the members this app calls; no network.
package com.tencent.tauth;

/**
 * Result of a QQ request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
