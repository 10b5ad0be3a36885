package cn.tellazo.basiclib.rx;

import cn.tellazo.basiclib.base.BaseView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

/**
 * A CommonSubscriber that hands on the envelope's data as its JSON text and shows the view's
 * loading dialog while the request runs (unless onSubscribe is overridden).
 */
public abstract class AbstractDialogSubscriber<T> extends CommonSubscriber<String, T> {

    @SuppressWarnings("unchecked")
    public AbstractDialogSubscriber(BaseView view) {
        super(view, (Class<T>) String.class);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (view != null) {
            view.addNetworkRequest(d);
            view.showLoadingDialog();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(String s) {
        if (view != null) {
            view.dismissLoadingDialog();
        }
        // WeChat's own API (WeCahtApi) answers bare JSON, without the envelope: that is the data.
        JsonElement json = new JsonParser().parse(s);
        if (json.isJsonObject() && !json.getAsJsonObject().has("code")) {
            onResult((T) s);
            return;
        }
        super.onNext(s);
    }
}
