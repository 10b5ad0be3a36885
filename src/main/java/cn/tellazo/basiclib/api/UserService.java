/*
 * Retrofit declaration of account endpoints: login and logout, profile edits, verification codes,
 * password reset, registration, third-party binding, and help-center content. The partner/ paths
 * pass form fields or query parameters, while many app/ paths send a map body; all paths resolve
 * against the Retrofit base URL. login, getUserInfo and verifyCode return typed objects, and every
 * other method returns the raw body as a String.
 */
package cn.tellazo.basiclib.api;

import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.pojo.CheckCode;
import cn.tellazo.basiclib.pojo.UserInfoBean;
import cn.tellazo.basiclib.pojo.UserResponseBody;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Converts the response into UserResponseBody rather than a String, so the Retrofit instance
     * needs a converter able to build that type.
     */
    @FormUrlEncoded
    @POST("partner/User/login")
    Observable<UserResponseBody> login(
            @Field("account") String account,
            @Field("password") String password
    );

    /**
     * The response is converted into a BaseResult wrapping UserInfoBean, with no request
     * parameters.
     */
    @GET("partner/User")
    Observable<BaseResult<UserInfoBean>> getUserInfo();

    @FormUrlEncoded
    @POST("partner/User/updateAvatar")
    Observable<String> updateAvatar(@Field("avatar") String avatar);

    /**
     * Both values go in the query string of a GET, as ?mobile=...&send_type=....
     */
    @GET("partner/Send")
    Observable<String> obtainVerifyCode(@Query("mobile")
                                                String mobile,
                                        @Query("send_type")
                                                String send_type
    );

    @FormUrlEncoded
    @POST("partner/Send/checkCode")
    Observable<CheckCode> verifyCode(@Field("mobile") String mobile,
                                     @Field("code") String code,
                                     @Field("send_type") String send_type);


    @FormUrlEncoded
    @POST("partner/User/resetPassword")
    Observable<String> resetPassword(@Field("mobile") String mobile,
                                     @Field("key") String key,
                                     @Field("password") String password);


    /**
     * logout sits under app/ while the calls above use partner/; both resolve against the same
     * base URL.
     */
    @GET("app/User/logout")
    Observable<String> logout();

    @FormUrlEncoded
    @POST("partner/User/updateGender")
    Observable<String> updateGender(@Field("gender") String gender);

    @FormUrlEncoded
    @POST("partner/User/updateName")
    Observable<String> updateName(@Field("name") String name);

    @FormUrlEncoded
    @POST("partner/User/updateRegion")
    Observable<String> updateRegion(@Field("region") String region);

    @FormUrlEncoded
    @POST("app/user/invite-code/check")
    Observable<String> checkInviteCode(
            @Field("invite_code") String invite_code
    );

    @FormUrlEncoded
    @POST("app/send/mobile/check")
    Observable<String> mobileCheck(@Field("mobile") String mobile);

    /**
     * This call and the four after it send the whole parameter map as the request body instead of
     * as named fields.
     */
    @POST("app/send/code/send-out")
    Observable<String> sendCode(@Body Map<String,Object> params);

    @POST("app/send/code/check")
    Observable<String> checkCode(@Body Map<String,Object> params);

    @POST("app/user/password/get-back")
    Observable<String> getBack(@Body Map<String,Object> params);

    @POST("app/user/register")
    Observable<String> userRegister(@Body Map<String,Object> params);

    @POST("app/user/login")
    Observable<String> userLogin(@Body Map<String,Object> params);

    @GET("app/user/bind-lists")
    Observable<String> getBindLists();

    @POST("app/user/Oauth/check")
    Observable<String> checkOauth(@Body Map<String,Object> params);

    @POST("app/user/unbinding")
    Observable<String> unBinding(@Body Map<String,Object> params);


    @GET("app/help-center")
    Observable<String> helpCenter();
    /**
     * The uuid is substituted into the final path segment and URL-encoded by Retrofit.
     */
    @GET("app/help-center/{uuid}")
    Observable<String> helpCenterDetail(@Path("uuid")String uuid);




}
