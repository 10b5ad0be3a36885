package cn.tellazo.templates.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.base.activity.BaseWebviewActivity;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.BuildConfig;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * One of the app's H5 pages: the web base URL (BuildConfig.WEB_URL) plus path, under title. Once a
 * page has loaded, the logged-in user's token is put into its session storage.
 */
@Route(path = "/main/web_view")
public class WebViewActivity extends BaseWebviewActivity {

    @Autowired(name = "path")
    public String path;
    @Autowired(name = "title")
    public String title;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar(title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                UserResponseBody.InfoBean.TokenBean token = DKUserManager.getUserToken();
                if (token != null) {
                    UIUtil.injectionTokenInSession(webView, token.getAccess_token());
                }
            }
        });
        webView.loadUrl(BuildConfig.WEB_URL + path);
    }
}
