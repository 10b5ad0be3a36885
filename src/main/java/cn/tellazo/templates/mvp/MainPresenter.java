/*
 * Requests the current user's info and passes each result to the attached MainView. The request is
 * tied to the view's lifecycle until ON_DESTROY.
 */
package cn.tellazo.templates.mvp;

import android.arch.lifecycle.Lifecycle;

import api.UserServiceFactory;

import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.pojo.UserInfoBean;
import cn.tellazo.basiclib.rx.NormalSubscriber;

import io.reactivex.disposables.Disposable;

public class MainPresenter extends BasePresenter<MainView> {

    public void request() {
        // Each call to request starts a fresh fetch; repeated calls run in parallel.
        UserServiceFactory.getUserInfo()
                .compose(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new NormalSubscriber<BaseResult<UserInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserInfoBean> userInfoBeanBaseResult) {
                        // Passes the whole BaseResult through unchanged; the view reads its status
                        // and data.
                        getView().getInfoResult(userInfoBeanBaseResult);
                    }
                });
    }
}
