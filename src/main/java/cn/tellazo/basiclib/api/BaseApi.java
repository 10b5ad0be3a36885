package cn.tellazo.basiclib.api;

import android.text.TextUtils;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.templates.BuildConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients. The logged-in user's access token goes with every request in the
 * X-Access-Token header.
 */
public class BaseApi {

    /**
     * The app's server, set by the build: BuildConfig.TEST_BASE_URL when the debug switch on the
     * login page chose the "test" environment, else BuildConfig.BASE_URL. Read once per process
     * (the switch restarts it).
     */
    public static final String BASE_URL = "test".equals(SPUtils.get("environment", "product"))
            ? BuildConfig.TEST_BASE_URL : BuildConfig.BASE_URL;

    public static Retrofit getRetrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    UserResponseBody.InfoBean.TokenBean token = DKUserManager.getUserToken();
                    if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                        builder.header("X-Access-Token", token.getAccess_token());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Scalars first: Observable<String> answers stay raw JSON for the subscribers to parse.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
