/*
 * Turns Android lifecycle callbacks into an RxJava stream. The lifecycle library calls the
 * annotated methods, and each pushes its event through the emitter captured when the shared
 * Observable was subscribed. getObservable exposes that stream, and LifeCycleUtil filters it.
 * Nothing subscribes on its own, so the stream only carries events after someone subscribes.
 */
package cn.tellazo.basiclib.base.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import cn.tellazo.basiclib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MyLifeCycleObserver implements LifecycleObserver {


    /**
     * Null until the shared stream gets a subscriber; set again whenever share() re-subscribes
     * upstream after it had no subscribers left.
     */
    private ObservableEmitter emitter;
    /**
     * The emitter is captured on the first subscription; the stream is shared, so every subscriber
     * receives the events.
     */
    private Observable observable = Observable.create(new ObservableOnSubscribe<Lifecycle.Event>() {
        @Override
        public void subscribe(ObservableEmitter<Lifecycle.Event> nxt) throws Exception {
            emitter = nxt;
        }
    }).share();

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.e("onCreate");
        // With no subscriber yet, the event is logged but dropped rather than queued; a later
        // subscriber never sees it.
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_CREATE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.e("onStart");
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_START);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.e("onResume");
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_RESUME);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.e("onPause");
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_PAUSE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.e("onStop");
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_STOP);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        Logger.e("onDestroy");
        if(emitter!=null){
            emitter.onNext(Lifecycle.Event.ON_DESTROY);
        }
    }
    /**
     * Subscribing here is what triggers emitter capture, so subscribe before the lifecycle events
     * you need to catch.
     */
    public Observable getObservable(){
        return observable;
    }
}
