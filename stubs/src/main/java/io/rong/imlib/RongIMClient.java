// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imlib;

/**
 * Holds the connection callback types.
 */
public class RongIMClient {

    public enum ErrorCode {
        /** No IM server is reachable; the stand-in's connect() always answers with it. */
        RC_NET_UNAVAILABLE
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
