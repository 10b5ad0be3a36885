/*
 * Mirrors BaseActivity's BaseView services, tied to the fragment's view rather than the fragment.
 * The presenter is attached from onCreateView until onDestroyView, and pending requests are
 * disposed when the view goes. The loading dialog is borrowed from the host activity. The
 * lifecycle observer lives as long as the fragment instance, so bindUntilEvent follows the
 * fragment's own lifecycle events, not the view's.
 */
package cn.tellazo.basiclib.base.fragment;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.base.lifecycle.LifeCycleUtil;
import cn.tellazo.basiclib.base.lifecycle.LifecycleTransformer;
import cn.tellazo.basiclib.base.lifecycle.MyLifeCycleObserver;
import cn.tellazo.basiclib.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base page: inflates getLayoutId(), binds views, attaches the presenter of bindPresenter() and
 * runs initComponents() once the view exists. Requests are cancelled with the view.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    private final CompositeDisposable requests = new CompositeDisposable();
    private final MyLifeCycleObserver lifeCycleObserver = new MyLifeCycleObserver();
    private Unbinder unbinder;
    private P presenter;

    protected abstract int getLayoutId();

    protected abstract void initComponents();

    protected P bindPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance in onCreate, not per view, so the observer is not
        // added twice when the view is rebuilt, for example after the fragment returns from the
        // back stack.
        getLifecycle().addObserver(lifeCycleObserver);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is made each time the view is created. The previous one was detached in
        // onDestroyView, so state kept in a presenter does not survive a view rebuild.
        presenter = bindPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views and attached the presenter, so
        // initComponents can use both.
        initComponents();
    }

    @Override
    public void onDestroyView() {
        // Requests are disposed before the presenter detaches, so no pending result is delivered
        // after the view is gone.
        requests.clear();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void addNetworkRequest(Disposable call) {
        requests.add(call);
    }

    @Override
    public void showLoadingDialog() {
        // Uses the host activity's dialog. If the host is not a BaseView, nothing is shown and no
        // error is raised.
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showLoadingDialog();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).dismissLoadingDialog();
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
}
