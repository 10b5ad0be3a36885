/*
 * Shows a text the server keeps as a setting. The value stored under key is fetched and loaded
 * into the base web view, with title as the bar text.
 */
package cn.tellazo.templates.ui.person;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseWebviewActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.entity.person.HelpEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * A text the app keeps as a setting under key (the registration agreement, the coupon rules),
 * under title.
 */
@Route(path = "/main/help")
public class HelpActivity extends BaseWebviewActivity {

    @Autowired(name = "key")
    public String key;
    @Autowired(name = "title")
    public String title;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar(title);
        // The response's value goes straight to loadData, so the stored setting is shown exactly
        // as the server returns it.
        MainServiceFactory.config(key).subscribe(new CommonSubscriber<String, HelpEntity>(this, HelpEntity.class) {
            @Override
            public void onResult(HelpEntity help) {
                loadData(help.getValue());
            }
        });
    }
}
