/*
 * Parses each answer as a BaseResult envelope whose data stays raw JSON. On code 200 it converts
 * data to clazz and calls onResult; on any other code it passes the code and message to onFailure.
 * Transport errors also reach onFailure, with the HTTP status or 0. onFailure dismisses the view's
 * loading dialog. It sends the token-invalid code to the view, or to the application when there is
 * no view, and toasts any other non-empty message.
 */
package cn.tellazo.basiclib.rx;

import android.text.TextUtils;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.domain.HttpStatusCode;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.ToastUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Parses the server's envelope: code 200 hands data, as T, to onResult; code 412 (invalid token)
 * goes to the view's tokenInvalid; any other code shows the envelope's message.
 */
public abstract class CommonSubscriber<S, T> implements Observer<S> {

    protected BaseView view;
    private final Class<T> clazz;

    public CommonSubscriber(BaseView view, Class<T> clazz) {
        this.view = view;
        this.clazz = clazz;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(S s) {
        // String.valueOf lets S be any type whose text is the envelope JSON.
        BaseResult<JsonElement> result = GsonUtils.getGson().fromJson(String.valueOf(s),
                new TypeToken<BaseResult<JsonElement>>() {
                }.getType());
        if (result.getCode() == 200) {
            JsonElement data = result.getData();
            // A missing or JSON-null data becomes "{}", so the bean conversion yields an empty
            // object and String targets receive "{}".
            String json = data == null || data.isJsonNull() ? "{}" : data.toString();
            // With clazz String the data text is passed on unparsed; for example, data [1,2]
            // arrives as "[1,2]".
            onResult(clazz == String.class ? clazz.cast(json) : GsonUtils.changeGsonToBean(json, clazz));
        } else {
            onFailure(result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).code(), e.getMessage());
        } else {
            // Any throwable other than an HTTP error is reported as code 0 with a fixed
            // network-failure message.
            onFailure(0, "网络连接失败");
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * A failed request (code 0 or the HTTP status) or an answer with an error code.
     */
    protected void onFailure(int code, String message) {
        if (view != null) {
            view.dismissLoadingDialog();
        }
        if (code == HttpStatusCode.TOKEN_INVAILD) {
            if (view != null) {
                view.tokenInvalid();
            } else {
                TellazoApplication.getContext().tokenInvalidOperate();
            }
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    public abstract void onResult(T t);
}
