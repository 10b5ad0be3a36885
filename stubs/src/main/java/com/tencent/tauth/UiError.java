// Stand-in for the QQ SDK (sign-in and share service, not rebuilt): the members this app calls; no network.
package com.tencent.tauth;

/**
 * Error of a QQ request (never produced by this stand-in).
 */
public class UiError {

    public String errorMessage;
}
