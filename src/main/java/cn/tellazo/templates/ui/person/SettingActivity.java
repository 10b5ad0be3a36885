/*
 * Settings screen showing the logged-in user's avatar, name and signature, refetched on every
 * onResume so edits made in other screens show on return. Its click handler opens about, policy,
 * help, protocol, feedback, address, account and profile-edit screens, and puts cache clearing and
 * logout behind confirmation dialogs. Logout clears the local session, opens the login route,
 * posts UpdatePersonalInfoEvent so listeners can reset, trims the activity stack, signs out of
 * RongIM and Tencent, and finishes.
 */
package cn.tellazo.templates.ui.person;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.callback.DKCallBackBoolean;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ActivityUtils;
import cn.tellazo.basiclib.util.CleanDataUtils;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.event.UpdatePersonalInfoEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.UserInfoEntity;

import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seting;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("设置");
    }

    /**
     * Refetching here, not once at creation, picks up profile changes made in the web page opened
     * by iv_edit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    @OnClick({R.id.iv_edit, R.id.ll_about_me, R.id.ll_privacy_policy, R.id.tv_btn_exit,
            R.id.ll_help_center, R.id.ll_user_protocol, R.id.ll_clean_cache, R.id.ll_feedback,
            R.id.ll_shipping_address, R.id.ll_account_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_exit:
                // The logout steps run inside the callback given to showDialog. The token and user
                // info are reset before the event is posted, so any subscriber that checks the
                // login state sees the logged-out state.
                DialogUtil.getInstance().showDialog(this, "是否确定退出登录?", type -> {
                    DKUserManager.resetToken();
                    DKUserManager.resetUserInfo();
                    ARouter.getInstance().build("/login/login")
                            .navigation();
                    EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                    //清理栈
                    ActivityUtils.finishAllActivitiesExceptNewest();
                    //退出融云
                    RongIM.getInstance().logout();
                    //退出qq授权登录
                    TellazoApplication.getTencent().logout(this);
                    finish();
                }, true);
                break;
            case R.id.ll_about_me:
                ARouter.getInstance().build("/main/about_me")
                        .navigation();
                break;
            case R.id.ll_privacy_policy:
                ARouter.getInstance().build("/main/Privacy_Policy")
                        .navigation();
                break;
            case R.id.ll_help_center:
                ARouter.getInstance().build("/main/help_list").navigation();
                break;
            case R.id.ll_user_protocol:
                // Help pages are chosen by a key string; the registration protocol uses "gvrp".
                ARouter.getInstance().build("/main/help").withString("key", "gvrp").withString("title", "注册协议").navigation();
                break;
            case R.id.ll_clean_cache:
                DialogUtil.getInstance().showDialog(this, "是否清理缓存?", new DKCallBackBoolean() {
                    @Override
                    public void action(int type) {
                        // Exceptions from cache cleanup are printed and swallowed, so a failed
                        // cleanup leaves the screen unchanged and shows no message.
                        try {
                            CleanDataUtils.clearAllCache(SettingActivity.this);
                            CleanDataUtils.getTotalCacheSize(SettingActivity.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, true);
                break;
            case R.id.ll_feedback:
                ARouter.getInstance().build("/main/FeedBack")
                        .navigation();
                break;
            case R.id.iv_edit:
                // Opens the profile editor in the shared web view with the path "/user/userInfo".
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/userInfo").withString("title", "设置").navigation();
                break;
            case R.id.ll_shipping_address:
                // This passes in_type 1 to the address route, while PersonFragment passes in_type
                // 0 to the coupon route.
                ARouter.getInstance().build("/mall/mall_address").withInt("in_type", 1).navigation();
                break;
            case R.id.ll_account_number:
                ARouter.getInstance().build("/main/account_safe").navigation();
                break;
        }
    }

    private void requestData() {
        // There is no logged-out branch, so the bound views keep their layout defaults when no
        // user is signed in.
        if (TellazoApplication.isLogin()) {
            MainServiceFactory.userInfo().subscribe(new CommonSubscriber<String, UserInfoEntity>(this, UserInfoEntity.class) {
                @Override
                public void onResult(UserInfoEntity userInfoEntity) {
                    UserInfoEntity.UserInfoBean userInfoBean = userInfoEntity.getUser_info();
                    PicUtil.setHeadPhoto(ivHead, userInfoBean.getAvatar());
                    tvName.setText(userInfoBean.getName());
                    tvTag.setText(userInfoBean.getSign());
                    // This is the same RongIM cache refresh PersonFragment performs, with the same
                    // QINIU_DOMAIN avatar prefix.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfoBean.getRongcloud_account(), userInfoBean.getName(), Uri.parse(PicUtils.QINIU_DOMAIN + userInfoBean.getAvatar())));
                }
            });
        }
    }

    /**
     * Shows the user's sign text; its place at the end of the class has no effect on binding.
     */
    @BindView(R.id.tv_tag)
    TextView tvTag;
}
