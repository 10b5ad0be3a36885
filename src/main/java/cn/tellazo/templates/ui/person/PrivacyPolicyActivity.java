/*
 * Web view screen under the route "/main/Privacy_Policy" that sets a title bar, requests the
 * privacy policy and, once the request succeeds, passes the content string of the response to
 * loadData.
 */
package cn.tellazo.templates.ui.person;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseWebviewActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.entity.PrivacyPolicyEntity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/main/Privacy_Policy")
public class PrivacyPolicyActivity extends BaseWebviewActivity {

    @Override
    public void initComponents() {
        super.initComponents();
        addSindleTitleBar("隐私协议");
        // The request starts after super.initComponents, and nothing is loaded if the request
        // never reaches onResult.
        MainServiceFactory.getPrivacyPolicy().subscribe(new CommonSubscriber<String, PrivacyPolicyEntity>(this, PrivacyPolicyEntity.class) {
            @Override
            public void onResult(PrivacyPolicyEntity privacyPolicyEntity) {
                loadData(privacyPolicyEntity.getContent());
            }
        });

    }
}
