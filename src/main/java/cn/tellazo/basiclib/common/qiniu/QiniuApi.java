/*
 * Single access point for QiniuService on the app's own base URL. The instance is created lazily
 * under a class lock, and every request is subscribed on the IO scheduler.
 */
package cn.tellazo.basiclib.common.qiniu;

import cn.tellazo.basiclib.api.BaseApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * 网络请求助手类
 */
public class QiniuApi {

    public static final String BASE_QN_URL = BaseApi.BASE_URL;

    private static QiniuApi mInstance;
    private QiniuService mService;

    private QiniuApi() {

        mService = BaseApi.getRetrofit(BASE_QN_URL).create(QiniuService.class);
    }

    /**
     * The null check is repeated inside the lock, so two threads racing past the first check still
     * create only one instance.
     */
    public static QiniuApi getInstance() {
        if (mInstance == null) {
            synchronized (QiniuApi.class) {
                if (mInstance == null) {
                    mInstance = new QiniuApi();
                }
            }
        }
        return mInstance;
    }

    public Observable<QiniuConfigResponse> getQN() {
        return mService.getQiniu()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends a POST to the given relative path and returns the raw body unparsed.
     */
    public Observable<ResponseBody> uploadMusic(String url) {
        return mService.downloadMusic(url)
                .subscribeOn(Schedulers.io());
    }
}
