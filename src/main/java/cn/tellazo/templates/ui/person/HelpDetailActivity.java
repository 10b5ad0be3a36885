/*
 * Fetches one help-centre entry by uuid and loads its answer into the base web view under a fixed
 * title.
 */
package cn.tellazo.templates.ui.person;

import api.UserServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseWebviewActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.entity.person.HelpListEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The answer to one help-centre question.
 */
@Route(path = "/main/help_detail")
public class HelpDetailActivity extends BaseWebviewActivity {

    @Autowired(name = "uuid")
    public String uuid;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar("帮助中心");
        // The detail call parses into the same ListBean type the help list uses, and only the
        // answer text is shown.
        UserServiceFactory.helpCenterDetail(uuid).subscribe(new CommonSubscriber<String, HelpListEntity.ListBean>(this, HelpListEntity.ListBean.class) {
            @Override
            public void onResult(HelpListEntity.ListBean question) {
                loadData(question.getAnswer());
            }
        });
    }
}
