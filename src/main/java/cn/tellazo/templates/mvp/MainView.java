package cn.tellazo.templates.mvp;

import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.pojo.UserInfoBean;

/**
 * Callback contract through which MainPresenter delivers the user info result to its view.
 */
public interface MainView extends BaseView {
    void getInfoResult(BaseResult<UserInfoBean> result);
}
