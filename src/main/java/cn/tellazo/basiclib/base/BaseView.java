/*
 * Contract a screen implements for its callers: it takes network requests as Disposables, shows
 * and hides a loading dialog, shows toasts, reacts to an invalid token, and hands out Rx
 * transformers tied to a lifecycle event.
 */
package cn.tellazo.basiclib.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;

import cn.tellazo.basiclib.base.lifecycle.LifecycleTransformer;

import io.reactivex.disposables.Disposable;

public interface BaseView extends LifecycleObserver {


    void addNetworkRequest(Disposable call);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showToast(String s);

    /**
     * 将activity的生命周期绑定到某个Rx
     *
     * @param event
     * @param <T>
     * @return
     */
    <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event);

    void tokenInvalid();
}
