/*
 * Implements BaseView's services for every screen that extends it. Presenters register their
 * subscriptions through addNetworkRequest and share one lazily created loading dialog. They tie
 * streams to lifecycle events through the observer registered in onCreate, and report an invalid
 * token to the application. The presenter is attached for the span from onCreate to onDestroy, so
 * getView() is non-null for callbacks arriving in that span.
 */
package cn.tellazo.basiclib.base.activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.tellazo.basiclib.R;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.base.lifecycle.LifeCycleUtil;
import cn.tellazo.basiclib.base.lifecycle.LifecycleTransformer;
import cn.tellazo.basiclib.base.lifecycle.MyLifeCycleObserver;
import cn.tellazo.basiclib.util.TitleBarUtils;
import cn.tellazo.basiclib.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base screen: receives its route extras (@Autowired), sets the layout of getLayoutId(), binds views, attaches the presenter of
 * bindPresenter(), then runs initComponents(). Requests added with addNetworkRequest are
 * cancelled in onDestroy.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    private final CompositeDisposable requests = new CompositeDisposable();
    private final MyLifeCycleObserver lifeCycleObserver = new MyLifeCycleObserver();
    private P presenter;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initComponents();

    protected P bindPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before initComponents, so route extras are already in their fields when
        // subclasses read them there.
        ARouter.getInstance().inject(this);
        getLifecycle().addObserver(lifeCycleObserver);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The presenter is attached before initComponents, so code there can call getPresenter()
        // and start requests whose results find a non-null view.
        presenter = bindPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        initComponents();
    }

    /**
     * Puts a title bar with a back button and the given title above the content.
     */
    protected void addSindleTitleBar(String title) {
        getSindleTitleBar(title);
    }

    /**
     * As addSindleTitleBar, and returns the bar, whose right-hand text (tv_right) starts hidden.
     */
    protected View getSindleTitleBar(String title) {
        View titleBar = TitleBarUtils.init(this, R.layout.layout_single_title_bar);
        ((TextView) titleBar.findViewById(R.id.tv_title_bar_title)).setText(title);
        titleBar.findViewById(R.id.iv_title_bar_back).setOnClickListener(v -> finish());
        return titleBar;
    }

    @Override
    public void addNetworkRequest(Disposable call) {
        requests.add(call);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        // A window that is finishing must not show a new dialog, because its token may already be
        // gone. The check skips the show in that case but still keeps the dialog object.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtils.showShort(s);
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
        return LifeCycleUtil.bindLifeUntilEvent(lifeCycleObserver, event);
    }

    @Override
    public void tokenInvalid() {
        TellazoApplication.getContext().tokenInvalidOperate();
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a visible dialog from outliving its window.
        dismissLoadingDialog();
        // clear() disposes every pending request but leaves the container usable. A request added
        // later is then kept and not cancelled, whereas after dispose() it would be disposed as
        // soon as it is added.
        requests.clear();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
