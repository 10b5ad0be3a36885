/*
 * Callbacks that EvaluatePresenter uses to deliver the list and Tow list entities and to report
 * that a comment post succeeded.
 */
package cn.tellazo.templates.ui.home.detail.view;

import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.templates.entity.home.EvaluateListEntity;
import cn.tellazo.templates.entity.home.TowEvaluateEntity;

public interface EvaluateView extends BaseView {
    void getEvaluateList(EvaluateListEntity listEntity);
    void getTowEvaluateList(TowEvaluateEntity entity);
    /**
     * Receives the same type value that was passed to informationComment.
     */
    void newsEvaluate(int type);
}
