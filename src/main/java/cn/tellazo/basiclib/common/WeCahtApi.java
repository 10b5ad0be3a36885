/*
 * Lazily created single access point for the OAuth access-token endpoint at the fixed base URL,
 * built from BaseApi's Retrofit instance.
 */
package cn.tellazo.basiclib.common;

import cn.tellazo.basiclib.api.BaseApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 网络请求助手类
 */
public class WeCahtApi {

    public static final String BASE_QN_URL = "https://api.weixin.qq.com/";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile WeCahtApi mInstance;
    private WeChatService mService;

    private WeCahtApi() {
        mService = BaseApi.getRetrofit(BASE_QN_URL).create(WeChatService.class);
    }

    public static WeCahtApi getInstance() {
        if (mInstance == null) {
            synchronized (WeCahtApi.class) {
                if (mInstance == null) {
                    mInstance = new WeCahtApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * Subscribes on the IO scheduler; callers must move to the main thread themselves before
     * touching views.
     */
    public Observable<String> getAccessToke(Map<String, Object> json) {
        return mService.getAccessToke(json)
                .subscribeOn(Schedulers.io());
    }

}
