/*
 * Shows the account-and-security screen: the stored mobile number, plus one row for each
 * third-party login type bound to the account ("sina", "qq", "wechat"). Bindings are fetched again
 * on every onResume, so the rows are up to date when the user returns from another screen. Tapping
 * a row's state icon asks for confirmation and then opens a login-module route with that type. The
 * activity registers with EventBus in initComponents and unregisters in onDestroy. That pairing
 * must be kept, and EventBus accepts the registration because onRefreshEvent is a @Subscribe
 * method.
 */
package cn.tellazo.templates.ui.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.UserServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.event.RefreshAccountEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.AccountEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/account_safe")
public class AccountActivity extends BaseActivity {
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.iv_wechat_state)
    ImageView ivWechatState;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.iv_weibo_state)
    ImageView ivWeiboState;
    @BindView(R.id.ll_weibo)
    LinearLayout llWeibo;
    @BindView(R.id.iv_qq_state)
    ImageView ivQqState;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("账号与安全");

        // If there is no cached user info, the phone text stays as the layout defines it.
        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();
        if (userInfoBean != null) {
            String phone = userInfoBean.getMobile();
            tvPhone.setText("手机号" + phone);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs here rather than in initComponents, so changes made on the screen opened
        // by unBind appear on return.
        requestData();
    }

    private void requestData() {
        UserServiceFactory.getBindLists()
                .subscribe(new CommonSubscriber<String, AccountEntity>(this, AccountEntity.class) {
                    @Override
                    public void onResult(AccountEntity accountEntity) {
                        // All three rows start hidden and selected, and each bound type in the
                        // response makes its row visible again. Repeated types just set VISIBLE
                        // again and unknown types are ignored; for example, a list with "qq" and
                        // "wechat" shows those two rows and keeps Weibo hidden.
                        llWeibo.setVisibility(View.GONE);
                        llWeibo.setSelected(true);
                        llQq.setVisibility(View.GONE);
                        llQq.setSelected(true);
                        llWechat.setVisibility(View.GONE);
                        llWechat.setSelected(true);
                        // show only the rows of bound accounts
                        for (int i = 0; i < accountEntity.getList().size(); i++) {
                            switch (accountEntity.getList().get(i).getOauth_type()) {
                                case "sina":
                                    llWeibo.setVisibility(View.VISIBLE);
                                    break;
                                case "qq":
                                    llQq.setVisibility(View.VISIBLE);
                                    break;
                                case "wechat":
                                    llWechat.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Maps each icon id to the oauth type string that requestData matches, so "sina" stands for
     * the Weibo row.
     */
    @OnClick({R.id.iv_wechat_state, R.id.iv_weibo_state, R.id.iv_qq_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wechat_state:
                unBind("wechat");
                break;
            case R.id.iv_weibo_state:
                unBind("sina");
                break;
            case R.id.iv_qq_state:
                unBind("qq");
                break;
            default:
                break;
        }
    }

    /**
     * The route opens only from the dialog's confirm callback; the callback's own type argument is
     * ignored, and the oauth type is passed as the "type" extra.
     */
    private void unBind(String oauthType) {
        DialogUtil.getInstance().showDialog(this, "是否确认取消绑定?", type ->
                ARouter.getInstance().build("/login/modify_phone").withString("type", oauthType).navigation(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshAccountEvent refreshAccountEvent) {

    }
}
