package cn.tellazo.basiclib.base.activity;

import android.webkit.WebViewClient;

import cn.tellazo.basiclib.R;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.DKWebView;

/**
 * Base screen showing a page in the app's web view: HTML content with loadData, or a page the
 * subclass loads itself. Links open in the same view.
 */
public abstract class BaseWebviewActivity extends BaseActivity {

    protected DKWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initComponents() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Shows an HTML fragment, its images at full width.
     */
    protected void loadData(String html) {
        webView.loadDataWithBaseURL(null, UIUtil.spliceHTML(html), "text/html", "utf-8", null);
    }
}
