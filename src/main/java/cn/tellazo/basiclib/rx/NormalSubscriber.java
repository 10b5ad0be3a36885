package cn.tellazo.basiclib.rx;

import cn.tellazo.basiclib.util.ToastUtils;

import io.reactivex.Observer;

/**
 * An Observer for typed answers; a failed request shows a short message.
 */
public abstract class NormalSubscriber<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort("网络连接失败");
    }

    @Override
    public void onComplete() {
    }
}
