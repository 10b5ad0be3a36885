/*
 * Each public method forwards its arguments unchanged to the MainService method of the same name
 * and passes the result through io(), so callers only subscribe. All methods share one MainService
 * proxy through a static field, built on first use. BaseApi registers the scalars converter first,
 * so every answer here arrives as the raw response body string for the caller to parse. Nothing is
 * sent until a caller subscribes to the returned Observable.
 */
package api;

import cn.tellazo.basiclib.api.BaseApi;
import cn.tellazo.basiclib.api.MainService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Static entry to MainService: each call runs on the io scheduler and answers on the main thread.
 */
public class MainServiceFactory {

    /**
     * The one proxy shared by every wrapper. It is set once and never reset, so it keeps the
     * BaseApi.BASE_URL that was read when it was built.
     */
    private static MainService service;

    /**
     * synchronized so that two threads calling at the same moment cannot both build a proxy. Each
     * getRetrofit call builds a new OkHttpClient, so caching here keeps one client for the whole
     * factory. The token is still current after a later login, because the interceptor reads
     * DKUserManager on every request rather than when the client is built.
     */
    private static synchronized MainService service() {
        if (service == null) {
            service = BaseApi.getRetrofit(BaseApi.BASE_URL).create(MainService.class);
        }
        return service;
    }

    /**
     * RxJava2CallAdapterFactory.create() runs the call on the subscribing thread, so
     * subscribeOn(Schedulers.io()) keeps the blocking network work off the main thread. observeOn
     * then moves onNext, onError and onComplete to the main thread, so subscribers can touch views
     * directly.
     */
    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every wrapper below has the same shape: one service() lookup, one MainService call, then
     * io(). Each call returns a new cold Observable, so subscribing to it twice sends the request
     * twice.
     */
    public static Observable<String> userComplaint(Map<String, Object> params) {
        return io(service().userComplaint(params));
    }

    /**
     * Wrappers without arguments still vary with login state. BaseApi's interceptor adds
     * X-Access-Token only when a stored token has a non-empty access token, so the same call may
     * go out with or without the header.
     */
    public static Observable<String> complaintLists() {
        return io(service().complaintLists());
    }

    public static Observable<String> userSupport(Map<String, Object> params) {
        return io(service().userSupport(params));
    }

    public static Observable<String> fansLists(Map<String, Object> params) {
        return io(service().fansLists(params));
    }

    public static Observable<String> personCenter(Map<String, Object> params) {
        return io(service().personCenter(params));
    }

    public static Observable<String> categoryLists() {
        return io(service().categoryLists());
    }

    public static Observable<String> informationComment(Map<String, Object> params) {
        return io(service().informationComment(params));
    }

    public static Observable<String> relatedProduct(Map<String, Object> params) {
        return io(service().relatedProduct(params));
    }

    public static Observable<String> getCategoryInfo() {
        return io(service().getCategoryInfo());
    }

    public static Observable<String> informationHotSearch(Map<String, Object> params) {
        return io(service().informationHotSearch(params));
    }

    public static Observable<String> informationSearch(Map<String, Object> params) {
        return io(service().informationSearch(params));
    }

    public static Observable<String> mallHotSearch(Map<String, Object> params) {
        return io(service().mallHotSearch(params));
    }

    /**
     * Takes a single key string rather than a map. Where it appears in the request is decided by
     * MainService's declaration, not here.
     */
    public static Observable<String> config(String key) {
        return io(service().config(key));
    }

    public static Observable<String> getNewsEvaluateList(Map<String, Object> params) {
        return io(service().getNewsEvaluateList(params));
    }

    public static Observable<String> getNewsTowEvaluateList(Map<String, Object> params) {
        return io(service().getNewsTowEvaluateList(params));
    }

    public static Observable<String> getCategory(Map<String, Object> params) {
        return io(service().getCategory(params));
    }

    public static Observable<String> qiniu() {
        return io(service().qiniu());
    }

    public static Observable<String> getShopDetails(String uuid) {
        return io(service().getShopDetails(uuid));
    }

    public static Observable<String> productChat(Map<String, Object> params) {
        return io(service().productChat(params));
    }

    public static Observable<String> chatList() {
        return io(service().chatList());
    }

    public static Observable<String> releaseInformation(Map<String, Object> params) {
        return io(service().releaseInformation(params));
    }

    /**
     * The uuid comes first and the map second, the same order MainService.updateInformation takes;
     * updateAddress near the end follows the same order.
     */
    public static Observable<String> updateInformation(String uuid, Map<String, Object> params) {
        return io(service().updateInformation(uuid, params));
    }

    public static Observable<String> relay(String uuid) {
        return io(service().relay(uuid));
    }

    public static Observable<String> deleteCartList(Map<String, Object> params) {
        return io(service().deleteCartList(params));
    }

    public static Observable<String> feedback(Map<String, Object> params) {
        return io(service().feedback(params));
    }

    public static Observable<String> userInfo() {
        return io(service().userInfo());
    }

    public static Observable<String> addCart(Map<String, Object> params) {
        return io(service().addCart(params));
    }

    public static Observable<String> editCartCount(Map<String, Object> params) {
        return io(service().editCartCount(params));
    }

    public static Observable<String> isRed() {
        return io(service().isRed());
    }

    /**
     * These return the body type rather than a Response. A non-2xx HTTP status therefore reaches
     * the subscriber as an HttpException in onError, delivered on the main thread like a normal
     * result.
     */
    public static Observable<String> surePayOrder(Map<String, Object> params) {
        return io(service().surePayOrder(params));
    }

    public static Observable<String> getMallList(Map<String, Object> params) {
        return io(service().getMallList(params));
    }

    public static Observable<String> addFollow(String account) {
        return io(service().addFollow(account));
    }

    public static Observable<String> myPublish(Map<String, Object> params) {
        return io(service().myPublish(params));
    }

    public static Observable<String> editCategory(Map<String, Object> params) {
        return io(service().editCategory(params));
    }

    public static Observable<String> getBanner() {
        return io(service().getBanner());
    }

    public static Observable<String> addCollect(Map<String, Object> params) {
        return io(service().addCollect(params));
    }

    public static Observable<String> collectionDetail(Map<String, Object> params) {
        return io(service().collectionDetail(params));
    }

    public static Observable<String> dynamicMessage(Map<String, Object> params) {
        return io(service().dynamicMessage(params));
    }

    public static Observable<String> addCollectFile(Map<String, Object> params) {
        return io(service().addCollectFile(params));
    }

    public static Observable<String> getNewsList(Map<String, Object> params) {
        return io(service().getNewsList(params));
    }

    public static Observable<String> getNewsInfo(Map<String, Object> params) {
        return io(service().getNewsInfo(params));
    }

    public static Observable<String> historyBrower(Map<String, Object> params) {
        return io(service().historyBrower(params));
    }

    public static Observable<String> myCouponList(Map<String, Object> params) {
        return io(service().myCouponList(params));
    }

    public static Observable<String> systemMessage(Map<String, Object> params) {
        return io(service().systemMessage(params));
    }

    public static Observable<String> getBannerGuide(Map<String, Object> params) {
        return io(service().getBannerGuide(params));
    }

    public static Observable<String> createCartOrder(Map<String, Object> params) {
        return io(service().createCartOrder(params));
    }

    /**
     * The int is forwarded as it is; no range check happens here.
     */
    public static Observable<String> collectList(int isProduct) {
        return io(service().collectList(isProduct));
    }

    public static Observable<String> getCartList() {
        return io(service().getCartList());
    }

    public static Observable<String> deleteCollectList(Map<String, Object> params) {
        return io(service().deleteCollectList(params));
    }

    public static Observable<String> receiveCoupon(String product_uuid) {
        return io(service().receiveCoupon(product_uuid));
    }

    public static Observable<String> drawCoupon(String coupon_uuid) {
        return io(service().drawCoupon(coupon_uuid));
    }

    public static Observable<String> orderBuyNow(Map<String, Object> params) {
        return io(service().orderBuyNow(params));
    }

    public static Observable<String> payBuyNow(Map<String, Object> params) {
        return io(service().payBuyNow(params));
    }

    public static Observable<String> payOrder(Map<String, Object> params) {
        return io(service().payOrder(params));
    }

    public static Observable<String> deletePublish(Map<String, Object> params) {
        return io(service().deletePublish(params));
    }

    public static Observable<String> usableCoupon(Map<String, Object> params) {
        return io(service().usableCoupon(params));
    }

    public static Observable<String> getPrivacyPolicy() {
        return io(service().getPrivacyPolicy());
    }

    public static Observable<String> aboutMe() {
        return io(service().aboutMe());
    }

    public static Observable<String> getEntranceList() {
        return io(service().getEntranceList());
    }

    public static Observable<String> getCommentList(Map<String, Object> params) {
        return io(service().getCommentList(params));
    }

    public static Observable<String> thumbsUp(Map<String, Object> params) {
        return io(service().thumbsUp(params));
    }

    public static Observable<String> getAddressList(Map<String, Object> params) {
        return io(service().getAddressList(params));
    }

    public static Observable<String> setDefault(Map<String, Object> params) {
        return io(service().setDefault(params));
    }

    public static Observable<String> deleteAddress(String uuid) {
        return io(service().deleteAddress(uuid));
    }

    public static Observable<String> addAddress(Map<String, Object> params) {
        return io(service().addAddress(params));
    }

    public static Observable<String> updateAddress(String uuid, Map<String, Object> params) {
        return io(service().updateAddress(uuid, params));
    }

    public static Observable<String> getAddressDetails(String uuid) {
        return io(service().getAddressDetails(uuid));
    }
}
