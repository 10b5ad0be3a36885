/*
 * A WebView subclass with the two standard constructors, so it can be built in code or inflated
 * from XML layouts.
 */
package cn.tellazo.basiclib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView for its H5 pages.
 */
public class DKWebView extends WebView {

    public DKWebView(Context context) {
        super(context);
    }

    public DKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
