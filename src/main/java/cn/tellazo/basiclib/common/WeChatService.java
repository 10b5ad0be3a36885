/*
 * Retrofit declaration of a GET to sns/oauth2/access_token; each map entry becomes a query
 * parameter.
 */
package cn.tellazo.basiclib.common;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 网络请求目录
 */
public interface WeChatService {

    @GET("sns/oauth2/access_token")
    Observable<String> getAccessToke(@QueryMap() Map<String, Object> json);
}
