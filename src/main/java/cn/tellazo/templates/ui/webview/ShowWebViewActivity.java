package cn.tellazo.templates.ui.webview;

import cn.tellazo.basiclib.base.activity.BaseWebviewActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * A web page given by its full URL (ads and banners).
 */
@Route(path = "/main/show_web_view")
public class ShowWebViewActivity extends BaseWebviewActivity {

    @Autowired(name = "url")
    public String url;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar("");
        webView.loadUrl(url);
    }
}
