/*
 * Retrofit endpoints: a GET for the config response, and a POST whose whole relative path comes
 * from the caller.
 */
package cn.tellazo.basiclib.common.qiniu;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 网络请求目录
 */
public interface QiniuService {

    @GET("Communal/qiniu")
    Observable<QiniuConfigResponse> getQiniu();

    /**
     * The path value is URL-encoded by default, so "a/b.mp3" is sent as "a%2Fb.mp3".
     */
    @POST("{musicPath}")
    Observable<ResponseBody> downloadMusic(@Path(value = "musicPath") String list);
}
