/*
 * Builds the profile tab: a header with avatar, name, title and points, follow and fan counts,
 * four order badges, a merchant section, and a grid of entries that open other screens. Data comes
 * only from requestData, which runs from the base class's onFragmentResume hook and from the
 * EventBus handler; a successful response fills the bound views, caches userUUID and refreshes the
 * RongIM user-info cache. EventBus registration spans onCreate to onDestroy, while view binding
 * spans onCreateView to onDestroyView. Every click is refused while logged out; otherwise most
 * entries route through ARouter to a shared web view with a path and a title.
 */
package cn.tellazo.templates.ui.person;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.fragment.LazyLoadBaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.im.IMUtils;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.dialog.CommonDialog;
import cn.tellazo.event.UpdatePersonalInfoEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.UserInfoEntity;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PersonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PersonFragment extends LazyLoadBaseFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Order badge views: each shows its count, capped at "99+", or goes INVISIBLE at zero so the
     * row keeps its layout space.
     */
    @BindView(R.id.tv_pay_message_tip)
    TextView tvPayMessageTip;
    @BindView(R.id.tv_delivered_message_tip)
    TextView tvDeliveredMessageTip;
    @BindView(R.id.tv_order_manager_message_tip)
    TextView tvOrderManagerMessageTip;
    @BindView(R.id.tv_after_sale_message_tip)
    TextView tvAfterSaleMessageTip;
    /**
     * Merchant section: it is made VISIBLE only after a logged-in response with a nonzero
     * is_merchant, and set to GONE in every other path.
     */
    @BindView(R.id.ll_mall_manager)
    LinearLayout llMallManager;

    /**
     * Left null when the fragment is created without arguments, because onCreate only reads them
     * when the Bundle exists.
     */
    private String mParam1;
    private String mParam2;

    public PersonFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PersonFragment.
     */
    public static PersonFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so onCreate can read them
        // back after the framework recreates the fragment with the no-arg constructor.
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so MessageEvent can be called for the
        // whole life of the fragment instance.
        EventBus.getDefault().register(this);
        // Guards against construction without newInstance, where getArguments returns null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        // super.onCreateView in onCreateView returns the root view that ButterKnife then binds, so
        // every id in the @BindView and @OnClick annotations must exist in this layout.
        return R.layout.fragment_person;
    }

    @Override
    protected void initComponents() {

    }

    /**
     * The merchant section is hidden before any request when logged out; when logged in it keeps
     * its state until the response decides it.
     */
    @Override
    public void onFragmentResume() {
        if (!TellazoApplication.isLogin()) {
            llMallManager.setVisibility(View.GONE);
        }
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing over the network when logged out. When logged in, the subscriber is built with
     * this fragment and passes its Disposable to addNetworkRequest, so the base class holds the
     * request. All view updates happen in onResult.
     */
    private void requestData() {
        if (TellazoApplication.isLogin()) {
            MainServiceFactory.userInfo().subscribe(new CommonSubscriber<String, UserInfoEntity>(this, UserInfoEntity.class) {
                @Override
                public void onSubscribe(Disposable d) {
                    addNetworkRequest(d);
                }

                @Override
                public void onResult(UserInfoEntity userInfoEntity) {
                    UserInfoEntity.UserInfoBean userInfoBean = userInfoEntity.getUser_info();
                    PicUtil.setHeadPhoto(ivUserHead, userInfoBean.getAvatar());
                    tvUserName.setText(userInfoBean.getName());
                    tvIntegralCount.setText(String.valueOf(userInfoBean.getIntegral()));
                    tvExplanation.setText(userInfoBean.getDesignation_name());
                    // Kept for the follow and fan list routes; it stays null until the first
                    // successful response.
                    userUUID = userInfoBean.getUuid();
                    // Only an is_merchant value of exactly 0 hides the section; any other value,
                    // including negatives, shows it.
                    if (userInfoBean.getIs_merchant() == 0) {
                        llMallManager.setVisibility(View.GONE);
                    } else {
                        llMallManager.setVisibility(View.VISIBLE);
                    }

                    UserInfoEntity.BaseBean baseBean = userInfoEntity.getBase();
                    tvStarCount.setText(String.valueOf(baseBean.getSupport()));
                    tvFanCount.setText(String.valueOf(baseBean.getFans()));
                    tvAttentionCount.setText(String.valueOf(baseBean.getFollow()));
                    // The same rule applies to all four badges. For example, wait_order 5 shows
                    // "5", 120 shows "99+", and 0 or less hides the badge.
                    if (userInfoBean.getWait_order() > 0) {
                        tvPayMessageTip.setVisibility(View.VISIBLE);
                        tvPayMessageTip.setText(userInfoBean.getWait_order() > 99 ? "99+" : String.valueOf(userInfoBean.getWait_order()));
                    } else {
                        tvPayMessageTip.setVisibility(View.INVISIBLE);
                    }

                    if (userInfoBean.getSend_order() > 0) {
                        tvDeliveredMessageTip.setVisibility(View.VISIBLE);
                        tvDeliveredMessageTip.setText(userInfoBean.getSend_order() > 99 ? "99+" : String.valueOf(userInfoBean.getSend_order()));
                    } else {
                        tvDeliveredMessageTip.setVisibility(View.INVISIBLE);
                    }

                    if (userInfoBean.getOrder_manage() > 0) {
                        tvOrderManagerMessageTip.setVisibility(View.VISIBLE);
                        tvOrderManagerMessageTip.setText(userInfoBean.getOrder_manage() > 99 ? "99+" : String.valueOf(userInfoBean.getOrder_manage()));
                    } else {
                        tvOrderManagerMessageTip.setVisibility(View.INVISIBLE);
                    }

                    if (userInfoBean.getAfter_manage() > 0) {
                        tvAfterSaleMessageTip.setVisibility(View.VISIBLE);
                        tvAfterSaleMessageTip.setText(userInfoBean.getAfter_manage() > 99 ? "99+" : String.valueOf(userInfoBean.getAfter_manage()));
                    } else {
                        tvAfterSaleMessageTip.setVisibility(View.INVISIBLE);
                    }

                    // The shop icon follows the same is_merchant rule as the merchant section.
                    ivShop.setVisibility(userInfoBean.getIs_merchant() == 0 ? View.GONE : View.VISIBLE);
                    // TextUtils.isEmpty treats both null and "" as empty, so the mark appears only
                    // when a designation name has text.
                    if (TextUtils.isEmpty(userInfoBean.getDesignation_name())) {
                        ivV.setVisibility(View.GONE);
                    } else {
                        ivV.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the chat library's cached profile under the rongcloud_account id.
                    // The avatar URI is QINIU_DOMAIN followed directly by the avatar path, so the
                    // path must fit that prefix.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfoBean.getRongcloud_account(), userInfoBean.getName(), Uri.parse(PicUtils.QINIU_DOMAIN + userInfoBean.getAvatar())));
                }
            });
        } else {
            // Only the merchant section changes here; the other header views keep whatever they
            // last showed until MessageEvent resets them.
            llMallManager.setVisibility(View.GONE);
        }

    }

    /**
     * Header views are filled by requestData and reset to placeholders by the logged-out branch of
     * MessageEvent.
     */
    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_v)
    ImageView ivV;
    @BindView(R.id.iv_shop)
    ImageView ivShop;


    @BindView(R.id.tv_explanation)
    TextView tvExplanation;
    @BindView(R.id.tv_integral_count)
    TextView tvIntegralCount;

    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;


    @BindView(R.id.tv_star_count)
    TextView tvStarCount;
    @BindView(R.id.tv_fan_count)
    TextView tvFanCount;
    @BindView(R.id.tv_attention_count)
    TextView tvAttentionCount;


    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private String userUUID;

    @OnClick({R.id.iv_setting, R.id.ll_collect, R.id.tv_user_name, R.id.tv_see_all, R.id.ll_wallet, R.id.ll_coupon,
            R.id.cl_pending_payment, R.id.ll_pending_receipt, R.id.ll_evaluate, R.id.ll_sale_after, R.id.iv_user_head,
            R.id.ll_income, R.id.ll_my_attention, R.id.ll_my_fan, R.id.ll_cooperation,
            R.id.cl_order_manager, R.id.cl_after_sale_manager, R.id.cl_delivered, R.id.ll_pull_new, R.id.ll_shop_manager, R.id.ll_history, R.id.ll_check_in,
            R.id.ll_my_publish
    })
    public void onViewClicked(View view) {
        // Any tap while logged out goes to the application's token-invalid handling and opens
        // nothing.
        if (!TellazoApplication.isLogin()) {
            TellazoApplication.getContext().tokenInvalidOperate();
            return;
        }
        switch (view.getId()) {
            // Order list entries differ only by the type query: 0 here, 2 for ll_pending_receipt,
            // 1 for cl_delivered, and none for tv_see_all.
            case R.id.cl_pending_payment:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order?type=0").withString("title", "我的订单").navigation();
                break;
            // Three ids open SettingActivity: iv_setting, tv_user_name and iv_user_head.
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_see_all:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order").withString("title", "我的订单").navigation();
                break;
            case R.id.tv_user_name:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_user_head:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_coupon:
                // This passes in_type 0 to the coupon route.
                ARouter.getInstance().build("/mall/mall_coupon").withInt("in_type", 0).navigation();
                break;
            case R.id.ll_pending_receipt:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order?type=2").withString("title", "我的订单").navigation();
                break;
            case R.id.ll_evaluate:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order/comment-list").withString("title", "评价").navigation();
                break;
            case R.id.ll_sale_after:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order/service").withString("title", "售后").navigation();
                break;
            case R.id.ll_wallet:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/wallet").withString("title", "我的钱包").navigation();
                break;
            case R.id.ll_income:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/profit").withString("title", "收益").navigation();
                break;
            case R.id.ll_collect:
                ARouter.getInstance().build("/main/collect").navigation();
                break;

            case R.id.ll_my_attention:
                // The follow list uses type 2 and the fan list uses type 1; both pass userUUID,
                // which is null if no response has arrived yet.
                ARouter.getInstance().build("/main/fans_list").withString("uuid", userUUID).withInt("type", 2).withString("title", "我的关注").navigation();
                break;
            case R.id.ll_my_fan:
                ARouter.getInstance().build("/main/fans_list").withString("uuid", userUUID).withInt("type", 1).withString("title", "我的粉丝").navigation();
                break;

            case R.id.ll_cooperation:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/cooperation").withString("title", "意向合作").navigation();
                break;

            case R.id.cl_order_manager:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order-management").withString("title", "订单管理").navigation();
                break;
            case R.id.cl_after_sale_manager:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order-management/service").withString("title", "售后管理").navigation();
                break;
            case R.id.cl_delivered:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/order?type=1").withString("title", "我的订单").navigation();
                break;
            case R.id.ll_pull_new:
                // The invite code comes from the user info stored in DKUserManager, not from the
                // requestData response, and the copy lambda captures it.
                String inviteCode = DKUserManager.getUserInfo().getInvite_code();
                CommonDialog commonDialog = new CommonDialog(getActivity(), R.layout.item_pull_new,
                        new int[]{R.id.iv_close, R.id.tv_copy}, inviteCode);
                commonDialog.setOnCenterItemClickListener((dialog, sureView) -> {
                    // The listener gets taps on both iv_close and tv_copy; only tv_copy copies,
                    // and for iv_close the listener just returns.
                    if (sureView.getId() != R.id.tv_copy) {
                        return;
                    }
                    // Puts the invite code on the system clipboard as plain text and confirms it
                    // with a short toast.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", inviteCode);
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showShort("复制成功！");
                });
                commonDialog.show();

                break;

            case R.id.ll_shop_manager:
                ARouter.getInstance().build("/main/web_view").withString("path", "/goods/list").withString("title", "商品管理").navigation();
                break;
            case R.id.ll_history:
                ARouter.getInstance().build("/main/history").navigation();
                break;
            case R.id.ll_check_in:
                ARouter.getInstance().build("/main/web_view").withString("path", "/user/sign").withString("title", "签到").navigation();
                break;
            case R.id.ll_my_publish:
                ARouter.getInstance().build("/main/my_publish").navigation();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);//解绑eventBus
    }

    /**
     * Delivered on the main thread because it changes views. SettingActivity posts this on logout
     * after clearing the token. If still logged in, data is refetched and IM reconnects; otherwise
     * the header, counts, order badges and merchant section are reset to their logged-out state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(UpdatePersonalInfoEvent updataPersonalInfoEvent) {
        // When logged in, the profile is refetched and IMUtils.connect is called.
        if (TellazoApplication.isLogin()) {
            requestData();
            IMUtils.connect();
        } else {
            // Each view requestData fills is put back to a placeholder: the default text, the
            // holder avatar, zero counts, hidden badges and a hidden merchant section.
            tvUserName.setText("登录/注册");
            ivV.setVisibility(View.GONE);
            ivShop.setVisibility(View.GONE);
            tvExplanation.setText("欢迎来到守艺");
            ivUserHead.setImageResource(R.mipmap.pic_head_holder);
            tvIntegralCount.setText("0");
            tvStarCount.setText("0");
            tvFanCount.setText("0");
            tvAttentionCount.setText("0");
            tvPayMessageTip.setVisibility(View.INVISIBLE);
            tvDeliveredMessageTip.setVisibility(View.INVISIBLE);
            tvOrderManagerMessageTip.setVisibility(View.INVISIBLE);
            tvAfterSaleMessageTip.setVisibility(View.INVISIBLE);
            llMallManager.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; unbinder is assigned there, so the two calls
        // stay paired.
        unbinder.unbind();
    }


}
