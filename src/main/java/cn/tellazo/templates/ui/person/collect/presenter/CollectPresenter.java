/*
 * Sends a delete request for collected items using the caller's parameter map. On a successful
 * result it notifies the attached CollectView.
 */
package cn.tellazo.templates.ui.person.collect.presenter;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.templates.ui.person.collect.view.CollectView;

import java.util.Map;

public class CollectPresenter extends BasePresenter<CollectView> {


    public void  deleteCollect( Map<String,Object> params){
        MainServiceFactory.deleteCollectList(params)
                .subscribe(new AbstractDialogSubscriber<String>(getView()) {
                    @Override
                    public void onResult(String response) {
                        // A null view makes the success callback do nothing instead of throwing.
                        if (CollectPresenter.this.getView() != null) {
                            CollectPresenter.this.getView().deleteSuccess();
                        }
                    }
                });
    }



}
