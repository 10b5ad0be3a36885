/*
 * Callback the collect presenter invokes after a delete request succeeds.
 */
package cn.tellazo.templates.ui.person.collect.view;

import cn.tellazo.basiclib.base.BaseView;

public interface CollectView extends BaseView {
    void  deleteSuccess();
}
