package cn.tellazo.basiclib.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows HTML content in a plain WebView.
 */
public class WebViewUtil {

    /**
     * Scripts and DOM storage on; links open in the same view.
     */
    public static void initWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Shows an HTML fragment, its images at full width.
     */
    public static void loadData(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, UIUtil.spliceHTML(html), "text/html", "utf-8", null);
    }
}
