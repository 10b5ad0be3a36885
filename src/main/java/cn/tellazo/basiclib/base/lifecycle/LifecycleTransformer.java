/*
 * Cuts off any Observable it is composed onto: when the stored lifecycle stream emits, takeUntil
 * disposes the upstream and the downstream completes, so no later items arrive.
 */
package cn.tellazo.basiclib.base.lifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Ends the upstream when the given lifecycle stream emits.
 */
public class LifecycleTransformer<T> implements ObservableTransformer<T, T> {

    private final Observable<?> observable;

    public LifecycleTransformer(Observable<?> observable) {
        this.observable = observable;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(observable);
    }
}
