/*
 * Presenter for the news detail screen that makes three independent requests: the detail, the
 * collect list and the complaint list. Each parsed entity goes to NewsInfoView. Every result
 * callback first checks getView() for null, so a response that arrives after the view has detached
 * is dropped. getView() is still read once, with no check, when each subscriber is built.
 */
package cn.tellazo.templates.ui.home.detail.presenter;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.BasePresenter;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;
import cn.tellazo.templates.ui.home.detail.view.NewsInfoView;

import java.util.Map;

public class NewsInfoPresenter extends BasePresenter<NewsInfoView> {
    //详情
    public void getNewsInfo(Map<String, Object> map) {
        MainServiceFactory.getNewsInfo(map)
                .subscribe(new CommonSubscriber<String, NewsInfoEntity>(getView(), NewsInfoEntity.class) {
                    @Override
                    public void onResult(NewsInfoEntity newsInfoEntity) {
                        // If the view went away between the request and the response, the detail
                        // is dropped.
                        if (getView() != null) {
                            getView().newsInfo(newsInfoEntity);
                        }
                    }
                });
    }

    //收藏列表
    public void collectList() {
        // The argument is always 0 here; callers cannot choose another value.
        MainServiceFactory.collectList(0)
                .subscribe(new CommonSubscriber<String, CollectContentEntity>(getView(), CollectContentEntity.class) {
                    @Override
                    public void onResult(CollectContentEntity collectContentEntity) {
                        if (getView() != null) {
                            getView().collectList(collectContentEntity);
                        }
                    }
                });
    }

    public void requestReport() {
        MainServiceFactory.complaintLists()
                .subscribe(new CommonSubscriber<String, ComplaintEntity>(getView(), ComplaintEntity.class) {
                    @Override
                    public void onResult(ComplaintEntity complaintEntity) {
                        // This if has no braces, so only the next statement is guarded; add braces
                        // before adding more lines under it.
                        if (getView() != null)
                            getView().resultReport(complaintEntity);
                    }
                });
    }

}
