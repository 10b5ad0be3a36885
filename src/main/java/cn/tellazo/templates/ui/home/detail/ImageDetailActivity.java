/*
 * Shows the detail page of an image post: its author, text, images and relative release time, a
 * comments tab and a details tab, plus collect, share, follow and like actions. initComponents
 * registers with EventBus and asks the presenter for the post, the complaint reasons and, when the
 * user is logged in, the user's collection folders; the presenter answers through newsInfo,
 * resultReport and collectList. newsInfo builds the two tab fragments and connects the like star
 * that sits inside the comments fragment. Collect, like and follow call MainServiceFactory
 * directly and flip the matching view's selected state on success. Collect and like also update
 * the passed-in TransferNewsEntity and post an UpdateItemEvent carrying it.
 */
package cn.tellazo.templates.ui.home.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.RelativeDateFormat;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.ui.home.detail.presenter.NewsInfoPresenter;
import cn.tellazo.templates.ui.home.detail.view.NewsInfoView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter opens this activity by this path, and each Autowired field takes its value from the
 * Intent extra named in its annotation.
 */
@Route(path = "/main/release_image_new")
public class ImageDetailActivity extends BaseActivity<NewsInfoPresenter> implements NewsInfoView, VideoInfoFragment.OnFragmentInteractionListener {

    /**
     * The post's uuid, sent with the detail, like and collect requests and passed to both tab
     * fragments.
     */
    @Autowired(name = "uuid")
    public String uuid;
    @BindView(R.id.iv_on_back)
    ImageView ivOnBack;
    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.tv_release_time)
    TextView tvTime;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @BindView(R.id.vp_pager)
    public ViewPager vpPager;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_forward)
    ImageView ivForward;
    @BindView(R.id.ab_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;

    /**
     * Reused only by star(), which clears it before each request; the other requests build their
     * own HashMap.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * Null until newsInfo runs, so the avatar, collect and follow handlers return early until the
     * post has loaded.
     */
    private NewsInfoEntity mNewsInfoEntity;
    /**
     * Holds the user's collection folders from collectList, and the collect popup's adapter is
     * built on this same list.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();
    /**
     * Added to the detail request only when it is non-empty, and also passed to both fragments.
     */
    @Autowired(name = "share_uuid")
    public String shareUUID;
    /**
     * Complaint reasons that are handed to the share sheet, with each resultReport appending to
     * this list.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();
    private ShareUtil shareUtil;
    /**
     * This stays null when no serialization service was found; every update below checks for null,
     * but UpdateItemEvent is posted with it either way.
     */
    @Autowired(name = "bean")
    public TransferNewsEntity mTransferNewsEntity;
    @Autowired(name = "showEvaluate")
    public String showEvaluate;
    /**
     * A separate reference to the comments fragment, so that onActivityResult and the comment
     * buttons can reach it; it is null until newsInfo has run.
     */
    private ImageEvaluateFragment imageEvaluateFragment;
    /**
     * Index 0 is the comments fragment and index 1 the details fragment; newsInfo and star() cast
     * index 0.
     */
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void initComponents() {
        // This registration is undone in onDestroy; without it, onUpdateEvent would never receive
        // a CollectEvent.
        EventBus.getDefault().register(this);
        // A local map, kept apart from the field that star() clears and refills.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        if (!TextUtils.isEmpty(shareUUID)) {
            map.put("share_uuid", shareUUID);
        }
        getPresenter().getNewsInfo(map);
        getPresenter().requestReport();

        // When the user is not logged in, entityList stays empty and the collect popup shows no
        // folders.
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }
    }

    @Override
    protected NewsInfoPresenter bindPresenter() {
        return new NewsInfoPresenter();
    }

    @Override
    public void newsInfo(NewsInfoEntity newsInfoEntity) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // create_time is in seconds, so it is multiplied by 1000 to give milliseconds (for
            // example "1600000000" becomes 1600000000000). The result is formatted and parsed back
            // into a Date for RelativeDateFormat. A non-numeric value throws, and the catch below
            // leaves the time text as it was.
            String d = df.format((Long.valueOf(newsInfoEntity.getCreate_time())) * 1000);
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date release_time = format.parse(d);
            tvTime.setText(RelativeDateFormat.format(release_time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every newsInfo call builds a new fragment list, new titles and a new adapter.
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The comments tab title is the label followed by the comment count from the response.
        titles.add("评论" + newsInfoEntity.getComment());
        titles.add("详情");
        // The comments fragment is created first so that it sits at index 0, which the tab
        // listeners and star() rely on.
        imageEvaluateFragment = ImageEvaluateFragment.newInstance(uuid, shareUUID);
        fragments.add(imageEvaluateFragment);
        fragments.add(VideoInfoFragment.newInstance(uuid, shareUUID));
        llBottomBg.setVisibility(View.VISIBLE);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        // The bottom bar is shown only on page 0, the comments page. This listener and the tab
        // listener below apply the same rule, so the bar follows both swipes and tab taps.
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    llBottomBg.setVisibility(View.VISIBLE);
                } else {
                    llBottomBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the pager's adapter and titles.
        vpPager.setAdapter(adapter);
        slidingTabs.setViewPager(vpPager);
        slidingTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    llBottomBg.setVisibility(View.VISIBLE);
                } else {
                    llBottomBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Only the exact string "1" asks for the comments tab; it is selected with a smooth
        // scroll.
        if ("1".equals(showEvaluate)) {
            vpPager.setCurrentItem(0, true);
        }
        mNewsInfoEntity = newsInfoEntity;
        tvUserName.setText(newsInfoEntity.getName());
        tvContent.setText(newsInfoEntity.getTitle());
        // is_follow 0 means the user is not following the author; any other value shows the
        // followed state.
        if (newsInfoEntity.getIs_follow() == 0) {
            tvAttention.setSelected(false);
            tvAttention.setText("关注");
        } else {
            tvAttention.setSelected(true);
            tvAttention.setText("已关注");
        }
        // The collect icon is marked only when is_collection is exactly 1.
        ivCollect.setSelected(newsInfoEntity.getIs_collection() == 1);
        PicUtil.setHeadPhoto(ivUserAvatar, newsInfoEntity.getAvatar());

        UserResponseBody.InfoBean.UserInfoBean mUserInfo = DKUserManager.getUserInfo();
        // The follow button is hidden when the viewer is the author. With no logged-in user, or
        // one without a uuid, the layout's default visibility is kept.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUuid())) {
            if (mUserInfo.getUuid().equals(newsInfoEntity.getUuid())) {
                tvAttention.setVisibility(View.GONE);
            } else {
                tvAttention.setVisibility(View.VISIBLE);
            }
        }
        //图片列表
        ListImageHolder listImageHolder = new ListImageHolder(this, rvImage, newsInfoEntity.getImg_src());
        listImageHolder.showImageList();

        if (fragments != null && fragments.size() > 1) {
            ImageEvaluateFragment evaluateFragment = (ImageEvaluateFragment) fragments.get(0);
            // The star is selected when is_support equals 1, and its clicks are routed to star()
            // so that the like uses this activity's uuid.
            evaluateFragment.ivBottomStar.setSelected(newsInfoEntity.getIs_support() == 1);
            evaluateFragment.ivBottomStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    star();
                }
            });
        }
    }

    @Override
    public void collectList(CollectContentEntity entity) {
        // Clearing before adding means a reload after a CollectEvent replaces the folders instead
        // of adding them twice.
        entityList.clear();
        entityList.addAll(entity.getData());
    }

    @Override
    public void resultReport(ComplaintEntity entity) {
        // Nothing is cleared here, so each response adds its reasons to those already in the list.
        complaintList.addAll(entity.getData());
    }

    @Override
    public void onFragmentInteraction(boolean top) {

    }

    /**
     * Sends a like request for this post, then on success flips the star away from its current
     * state. The transfer entity follows the star: with support 5 and the star off, the star turns
     * on, is_support becomes 1 and support becomes 6; the next success turns it back to 0 and 5.
     */
    private void star() {
        map.clear();
        map.put("uuid", uuid);
        map.put("type", 1);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                if (fragments != null && fragments.size() > 1) {
                    ImageEvaluateFragment evaluateFragment = (ImageEvaluateFragment) fragments.get(0);
                    boolean selected = !evaluateFragment.ivBottomStar.isSelected();
                    evaluateFragment.ivBottomStar.setSelected(selected);
                    if (mTransferNewsEntity != null) {
                        mTransferNewsEntity.setIs_support(evaluateFragment.ivBottomStar.isSelected() ? 1 : 0);
                        mTransferNewsEntity.setSupport(evaluateFragment.ivBottomStar.isSelected() ?
                                mTransferNewsEntity.getSupport() + 1 : mTransferNewsEntity.getSupport() - 1);
                    }
                }
                // This is posted even when the size check fails or mTransferNewsEntity is null.
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));
            }
        });
    }

    /**
     * Runs on the main thread for any CollectEvent and reloads the folder list, but only when the
     * user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CollectEvent event) {
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initComponents.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the BindView fields and the OnClick handler; these views stay null until this
        // call.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment fragment picks pictures through this activity; the result goes on to it.
        if (imageEvaluateFragment != null) {
            imageEvaluateFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One handler serves all the listed ids, dispatching on the clicked view's id; any id without
     * a case does nothing.
     */
    @OnClick({R.id.iv_on_back, R.id.iv_user_avatar, R.id.iv_collect, R.id.iv_forward, R.id.tv_attention, R.id.tv_edit_evaluate, R.id.iv_bottom_evaluate, 2131297415})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_user_avatar:
                if (mNewsInfoEntity == null) {
                    return;
                }
                // Opens the author's page, passing the author's uuid from the loaded post.
                ARouter.getInstance().build("/main/announcer").withString("user_uuid", mNewsInfoEntity.getUuid()).navigation();
                break;
            case R.id.iv_collect:
                if (mNewsInfoEntity == null) {
                    return;
                }
                // When the post is not collected, the folder popup opens. When it is already
                // collected, an uncollect request with status 0 is sent at once, with no popup and
                // no folder uuid.
                if (!ivCollect.isSelected()) {
                    collectRecording();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", uuid);
                    map.put("is_product", 0);
                    map.put("type", 1);
                    map.put("status", 0);
                    requestCollect(null, map);
                }
                break;
            case R.id.iv_forward:
                // Created on the first share tap and reused for every later share.
                if (shareUtil == null) {
                    shareUtil = new ShareUtil(this);
                }
                // The post's text is passed as both the title and the description of the share.
                shareUtil.showShare(uuid, tvContent.getText().toString(), tvContent.getText().toString(), complaintList);
                break;
            case R.id.tv_attention:
                addFollow();
                break;
            case R.id.tv_edit_evaluate:
                // Users who are not logged in get tokenInvalidOperate, and nothing more happens.
                if (!TellazoApplication.isLogin()) {
                    TellazoApplication.getContext().tokenInvalidOperate();
                    return;
                }
                // The fragment is called only while it is resumed, because it has to be showing to
                // take the action.
                if (imageEvaluateFragment != null && imageEvaluateFragment.isResumed()) {
                    imageEvaluateFragment.editEvaluate(1);
                }
                break;
            case R.id.iv_bottom_evaluate:
                if (imageEvaluateFragment != null && imageEvaluateFragment.isResumed()) {
                    imageEvaluateFragment.recycleViewTop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a popup listing entityList as folders. Complete requires a selected folder and then
     * sends the collect request; Add opens the create-folder page and closes the popup.
     */
    private void collectRecording() {
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopupCollect(this, view);

        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);
        tvComplete.setOnClickListener((v) -> {
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            // If no folder is selected, a toast is shown and no request is sent.
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID);
            map.put("other_uuid", uuid);
            map.put("is_product", 0);
            map.put("type", 1);
            // The status sent is the opposite of the current icon state: 1 to collect when the
            // icon is not selected, 0 to uncollect when it is.
            if (ivCollect.isSelected()) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(popupWindow, map);
        });
        tvAdd.setOnClickListener((v) -> {
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On success, the icon flips from its current state rather than reading the status sent in the
     * map, and then the transfer entity is updated and an event is posted. popupWindow is null
     * when uncollecting from the bottom bar, so nothing is dismissed in that case.
     */
    private void requestCollect(PopupWindow popupWindow, Map<String, Object> map) {
        MainServiceFactory.addCollect(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                if (ivCollect.isSelected()) {
                    ToastUtils.showShort("取消成功!");
                    ivCollect.setSelected(false);

                } else {
                    ToastUtils.showShort("收藏成功！");
                    ivCollect.setSelected(true);
                }

                if (mTransferNewsEntity != null) {
                    // Keeps is_collection on the transfer entity equal to the icon's new state, 1
                    // or 0.
                    mTransferNewsEntity.setIs_collection(ivCollect.isSelected() ? 1 : 0);
                }
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void addFollow() {
        if (mNewsInfoEntity == null) {
            return;
        }
        MainServiceFactory.addFollow(mNewsInfoEntity.getUuid()).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String o) {
                if (tvAttention.isSelected()) {
                    tvAttention.setSelected(false);
                    tvAttention.setText("关注");
                } else {
                    tvAttention.setSelected(true);
                    tvAttention.setText("已关注");
                }
            }
        });
    }
}
