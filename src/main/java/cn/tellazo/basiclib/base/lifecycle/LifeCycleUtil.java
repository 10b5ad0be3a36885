/*
 * Builds Rx helpers that fire when a MyLifeCycleObserver reports a chosen lifecycle event.
 * takeUntilEvent narrows the observer's shared event stream to that one event, and
 * bindLifeUntilEvent wraps the result in a LifecycleTransformer.
 */
package cn.tellazo.basiclib.base.lifecycle;

import android.arch.lifecycle.Lifecycle;

import cn.tellazo.basiclib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public class LifeCycleUtil<T> {


    /**
     * 将生命周期延伸到指定的状态下
     *
     * @param observer
     * @param event
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> LifecycleTransformer<T> bindLifeUntilEvent(MyLifeCycleObserver observer, Lifecycle.Event event) {
        return bindLifeCycle(takeUntilEvent(observer, event));
    }

    /**
     * 当生命周期到达指定状态时，会发射出一次事件
     *
     * @param observer
     * @param event
     */
    public static <R> Observable takeUntilEvent(MyLifeCycleObserver observer, Lifecycle.Event event) {
        // Every event reaching the filter is logged, but only an exact match passes: with event
        // ON_DESTROY, ON_PAUSE is dropped and ON_DESTROY is emitted.
        return observer.getObservable().filter(new Predicate<Lifecycle.Event>() {
            @Override
            public boolean test(Lifecycle.Event lifeEvent) throws Exception {
                Logger.e("test\t"+lifeEvent.name());
                return lifeEvent == event;
            }
        });
    }

    public static <T, R> LifecycleTransformer<T> bindLifeCycle(Observable incomingObservable) {
        return new LifecycleTransformer<>(incomingObservable);
    }
}
