/*
 * Presenter for the evaluation screen that loads evaluation lists and posts new comments through
 * MainServiceFactory, then hands each parsed result to the attached EvaluateView. Each method
 * starts one request. The two list requests give their Disposable to the view through
 * addNetworkRequest. The comment request uses a dialog subscriber and only reports the caller's
 * type back. getView() is used without a null check, so a view must be attached both when a call
 * starts and when its result arrives.
 */
package cn.tellazo.templates.ui.home.detail.presenter;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.entity.home.EvaluateListEntity;
import cn.tellazo.templates.entity.home.TowEvaluateEntity;
import cn.tellazo.templates.ui.home.detail.view.EvaluateView;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class EvaluatePresenter extends BasePresenter<EvaluateView> {

    public void getNewsEvaluateList(Map<String,Object> map){
        MainServiceFactory.getNewsEvaluateList(map)
                .subscribe(new CommonSubscriber<String, EvaluateListEntity>(getView(), EvaluateListEntity.class) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription goes to the view so it can keep track of this request,
                        // since this class does not store the Disposable.
                        getView().addNetworkRequest(disposable);
                    }

                    @Override
                    public void onResult(EvaluateListEntity evaluateListEntity) {
                        getView().getEvaluateList(evaluateListEntity);
                    }
                });
    }

    public void getNewsTowEvaluateList(Map<String,Object> map){
        MainServiceFactory.getNewsTowEvaluateList(map)
                .subscribe(new CommonSubscriber<String, TowEvaluateEntity>(getView(), TowEvaluateEntity.class) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getView().addNetworkRequest(disposable);
                    }

                    @Override
                    public void onResult(TowEvaluateEntity towEvaluateEntity) {
                        getView().getTowEvaluateList(towEvaluateEntity);
                    }
                });
    }

    //添加评论或回复
    public void informationComment(int type,Map<String,Object> map){
        // type is never sent to the server; on success it is passed unchanged to newsEvaluate, and
        // the raw String result is ignored.
        MainServiceFactory.informationComment(map)
                .subscribe(new AbstractDialogSubscriber<String>(getView()) {
                    @Override
                    public void onResult(String object) {
                        getView().newsEvaluate(type);
                    }
                });
    }
}
