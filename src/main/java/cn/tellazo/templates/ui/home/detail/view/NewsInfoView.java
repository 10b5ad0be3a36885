/*
 * Callbacks that NewsInfoPresenter uses to deliver the news detail, the collect list and the
 * complaint entity, each after its own request has been parsed.
 */
package cn.tellazo.templates.ui.home.detail.view;

import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;

public interface NewsInfoView extends BaseView {
    void newsInfo(NewsInfoEntity newsInfoEntity);

    void collectList(CollectContentEntity collectContentEntity);

    /**
     * Called only while a view is attached, because the presenter checks for null first.
     */
    void resultReport(ComplaintEntity entity);
}
