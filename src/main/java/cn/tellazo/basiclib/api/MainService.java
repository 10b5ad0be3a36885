/*
 * Retrofit declaration of the app's information, product, cart, order, address, coupon,
 * collection, message and config endpoints. Each method becomes an HTTP request when the
 * Observable it returns is subscribed. Every method returns the raw response body as a String, so
 * callers parse it themselves. Request data travels in one of four ways: a parameter map
 * serialized by the Retrofit converter (@Body), URL query parameters (@Query or @QueryMap), form
 * fields (@FormUrlEncoded with @Field), or a uuid substituted into the path. The paths have no
 * leading slash, so they resolve relative to the base URL of the Retrofit instance that creates
 * this service.
 */
package cn.tellazo.basiclib.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MainService {

    @POST("app/Information/user-complaint")
    Observable<String> userComplaint(@Body Map<String, Object> params);

    @GET("app/Information/complaint-lists")
    Observable<String> complaintLists();

    @POST("app/Information/user-support")
    Observable<String> userSupport(@Body Map<String, Object> params);

    @GET("app/music")
    Observable<String> music(@QueryMap Map<String, Object> params);

    @POST("app/Information/fans-lists")
    Observable<String> fansLists(@Body Map<String, Object> params);

    @POST("app/Information/person-center")
    Observable<String> personCenter(@Body Map<String, Object> params);

    /**
     * A POST with no parameters, so Retrofit sends an empty request body.
     */
    @POST("app/Information/category-lists")
    Observable<String> categoryLists();

    @POST("app/Information/comment")
    Observable<String> informationComment(@Body Map<String, Object> params);

    @POST("app/product/message")
    Observable<String> getCommentList(@Body Map<String, Object> params);

    @POST("app/product/message-subordinate")
    Observable<String> getCommentTowList(@Body Map<String, Object> params);

    @POST("app/product/add-message")
    Observable<String> addComment(@Body Map<String, Object> params);

    @POST("app/Information/related-product")
    Observable<String> relatedProduct(@Body Map<String, Object> params);

    @POST("app/Information/category-info")
    Observable<String> getCategoryInfo();

    @POST("app/Information/hot-search")
    Observable<String> informationHotSearch(@Body Map<String, Object> params);

    @POST("app/Information/search")
    Observable<String> informationSearch(@Body Map<String, Object> params);

    @POST("app/product/hot-search")
    Observable<String> mallHotSearch(@Body Map<String, Object> params);

    /**
     * A single query parameter; config("x") requests app/Config?key=x.
     */
    @GET("app/Config")
    Observable<String> config(@Query("key") String key);

    @POST("app/Information/comment-list")
    Observable<String> getNewsEvaluateList(@Body Map<String, Object> params);

    @POST("app/Information/comment-detail")
    Observable<String> getNewsTowEvaluateList(@Body Map<String, Object> params);

    @POST("app/product-manage/category")
    Observable<String> getCategory(@Body Map<String, Object> params);

    @GET("app/Qiniu")
    Observable<String> qiniu();

    /**
     * The uuid replaces {uuid} in the path and is URL-encoded by Retrofit.
     */
    @GET("app/product-manage/{uuid}")
    Observable<String> getShopDetails(@Path("uuid") String uuid);

    /**
     * PUT that combines a path uuid with a map body.
     */
    @PUT("app/information/{uuid}")
    Observable<String> updateInformation(@Path("uuid") String uuid, @Body Map<String, Object> params);

    /**
     * productChat and chat both POST to app/product/chat. productChat puts the map in the query
     * string, while chat sends it as the body.
     */
    @POST("app/product/chat")
    Observable<String> productChat(@QueryMap Map<String, Object> params);

    @POST("app/product/chat-list")
    Observable<String> chatList();

    @FormUrlEncoded
    @POST("app/product/message-detail")
    Observable<String> getCommentDetail(@Field("order_message_uuid") String order_message_uuid);

    @POST("app/product/message-thumbs-up")
    Observable<String> thumbsUp(@Body Map<String, Object> params);

    @POST("app/Information")
    Observable<String> releaseInformation(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/Information/relay")
    Observable<String> relay(@Field("uuid") String uuid);

    @PUT("app/Address/{uuid}")
    Observable<String> updateAddress(@Path("uuid") String uuid, @Body Map<String, Object> params);

    @POST("app/Address")
    Observable<String> addAddress(@Body Map<String, Object> params);

    /**
     * DELETE with only the path uuid and no body; the same app/Address/{uuid} path also serves the
     * PUT update and the GET details.
     */
    @DELETE("app/Address/{uuid}")
    Observable<String> deleteAddress(@Path("uuid") String uuid);

    @GET("app/Address/{uuid}")
    Observable<String> getAddressDetails(@Path("uuid") String uuid);
    @POST("app/cart/batch-deletion")
    Observable<String> deleteCartList(@Body Map<String, Object> params);

    @POST("app/help-center/feedback")
    Observable<String> feedback(@Body Map<String, Object> params);

    @POST("app/user/info")
    Observable<String> userInfo();


    @POST("app/cart")
    Observable<String> addCart(@Body Map<String, Object> params);

    @POST("app/Address/set-default")
    Observable<String> setDefault(@Body Map<String, Object> params);

    /**
     * Lists addresses with GET plus query parameters, while addAddress POSTs a map body to the
     * same app/Address path.
     */
    @GET("app/Address")
    Observable<String> getAddressList(@QueryMap Map<String, Object> params);

    @PUT("app/cart/edit-cart")
    Observable<String> editCartCount(@Body Map<String, Object> params);

    @GET("app/Information/is-red")
    Observable<String> isRed();

    @POST("app/cart/create-pay-order")
    Observable<String>  surePayOrder(@Body Map<String, Object> params);

    @POST("app/product/lists")
    Observable<String> getMallList(@Body Map<String, Object> params);


    @POST("app/product/chat")
    Observable<String> chat(@Body Map<String, Object> params);


    /**
     * The Java parameter is named account, but it is sent as the form field uuid.
     */
    @FormUrlEncoded
    @POST("app/user/add-follow")
    Observable<String> addFollow( @Field("uuid")String account);

    @GET("app/Information/my-publish")
    Observable<String> myPublish(@QueryMap Map<String, Object> params);

    @POST("app/Information/edit-category")
    Observable<String> editCategory(@Body Map<String, Object> params);

    @GET("app/banner")
    Observable<String> getBanner();

    @POST("app/user/add-collect")
    Observable<String> addCollect(@Body Map<String, Object> params);
    @POST("app/Collection/detail")
    Observable<String>  collectionDetail(@Body Map<String, Object> params);
    @GET("app/Information/dynamic-message")
    Observable<String> dynamicMessage(@QueryMap Map<String, Object> params);

    @POST("app/Collection/add-collector")
    Observable<String> addCollectFile(@Body Map<String, Object> params);


    /**
     * GET app/Information with a query map; releaseInformation POSTs a map body to the same path.
     */
    @GET("app/Information")
    Observable<String> getNewsList(@QueryMap Map<String, Object> params);

    @GET("app/Information/base-info")
    Observable<String> getNewsInfo(@QueryMap Map<String, Object> params);
    @GET("app/Information/publisher-collection")
    Observable<String> publisherCollection(@QueryMap Map<String, Object> params);

    @POST("app/user/brower-history")
    Observable<String> historyBrower(@Body Map<String, Object> params);


    @GET("app/coupon")
    Observable<String> myCouponList(@QueryMap Map<String, Object> params);
    @GET("app/message")
    Observable<String> systemMessage(@QueryMap Map<String, Object> params);

    @POST("app/banner/guide")
    Observable<String> getBannerGuide(@Body Map<String, Object> params);

    @POST("app/cart/create-cart-order")
    Observable<String> createCartOrder(@Body Map<String, Object> params);



    /**
     * The int is sent as decimal text, so collectList(1) requests
     * app/Collection/collector-lists?is_product=1.
     */
    @GET("app/Collection/collector-lists")
    Observable<String> collectList(@Query("is_product")int isProduct);

    @GET("app/cart")
    Observable<String> getCartList();
    @POST("app/Collection/delete-collector")
    Observable<String> deleteCollectList(@Body Map<String, Object> params);


    /**
     * app/Order/pay-order differs from the app/product/pay-order path used by payOrder below.
     */
    @POST("app/Order/pay-order")
    Observable<String> orderPayOrder(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/coupon/receive")
    Observable<String> receiveCoupon( @Field("product_uuid")String product_uuid);

    @FormUrlEncoded
    @POST("app/seller/pay")
    Observable<String> sellerPay(@Field("pay_type")String pay_type);

    /**
     * Shares the app/coupon path with myCouponList; that call uses GET with a query map, while
     * this one POSTs a single coupon_uuid form field.
     */
    @FormUrlEncoded
    @POST("app/coupon")
    Observable<String> drawCoupon( @Field("coupon_uuid")String coupon_uuid);

    /**
     * order-buy-now and pay-buy-now both take a map body; each is a separate request, with nothing
     * linking them in this interface.
     */
    @POST("app/product/order-buy-now")
    Observable<String> orderBuyNow(@Body Map<String, Object> params);

    @POST("app/product/pay-buy-now")
    Observable<String> payBuyNow(@Body Map<String, Object> params);

    @POST("app/product/pay-order")
    Observable<String> payOrder(@Body Map<String, Object> params);

    @POST("app/Information/delete-publish")
    Observable<String> deletePublish(@Body Map<String, Object> params);
    @POST("app/coupon/usable")
    Observable<String> usableCoupon(@Body Map<String, Object> params);
    /**
     * The privacy policy is fetched with GET, while aboutMe below uses a body-less POST.
     */
    @GET("app/Config/privacy-policy")
    Observable<String> getPrivacyPolicy();
    @POST("app/Config/about-us")
    Observable<String> aboutMe();

    /**
     * GET app/product with a query map; getMallList instead POSTs its map as the body to
     * app/product/lists.
     */
    @GET("app/product")
    Observable<String> getMallHome(@QueryMap Map<String, Object> params);
    @GET("app/product/entrance-list")
    Observable<String> getEntranceList();

}
