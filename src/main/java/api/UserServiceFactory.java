/*
 * A static facade over UserService, built the same way as MainServiceFactory. A lazily created
 * shared proxy sits behind a synchronized getter, and one-line wrappers forward their arguments
 * unchanged and switch threads with io(). Every method returns the raw body as a String except
 * getUserInfo.
 */
package api;

import cn.tellazo.basiclib.api.BaseApi;
import cn.tellazo.basiclib.api.UserService;
import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.pojo.UserInfoBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Static entry to UserService: each call runs on the io scheduler and answers on the main thread.
 */
public class UserServiceFactory {

    private static UserService service;

    /**
     * This proxy is separate from MainServiceFactory's, so the app ends up with two Retrofit
     * instances and two OkHttpClients, each carrying its own token interceptor.
     */
    private static synchronized UserService service() {
        if (service == null) {
            service = BaseApi.getRetrofit(BaseApi.BASE_URL).create(UserService.class);
        }
        return service;
    }

    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This is the only typed answer here. ScalarsConverterFactory converts only String and
     * primitive bodies, so the Gson converter that BaseApi registers next parses this one into
     * BaseResult<UserInfoBean>, giving callers code, message and data.
     */
    public static Observable<BaseResult<UserInfoBean>> getUserInfo() {
        return io(service().getUserInfo());
    }

    public static Observable<String> checkInviteCode(String invite_code) {
        return io(service().checkInviteCode(invite_code));
    }

    public static Observable<String> checkCode(Map<String, Object> params) {
        return io(service().checkCode(params));
    }

    public static Observable<String> userRegister(Map<String, Object> params) {
        return io(service().userRegister(params));
    }

    public static Observable<String> userLogin(Map<String, Object> params) {
        return io(service().userLogin(params));
    }

    public static Observable<String> getBindLists() {
        return io(service().getBindLists());
    }

    public static Observable<String> checkOauth(Map<String, Object> params) {
        return io(service().checkOauth(params));
    }

    public static Observable<String> helpCenter() {
        return io(service().helpCenter());
    }

    public static Observable<String> helpCenterDetail(String uuid) {
        return io(service().helpCenterDetail(uuid));
    }

    public static Observable<String> sendCode(Map<String, Object> params) {
        return io(service().sendCode(params));
    }

    public static Observable<String> getBack(Map<String, Object> params) {
        return io(service().getBack(params));
    }

    public static Observable<String> unBinding(Map<String, Object> params) {
        return io(service().unBinding(params));
    }
}
