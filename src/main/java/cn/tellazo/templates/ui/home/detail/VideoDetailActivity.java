/*
 * Shows one video post: it plays the clip in an embedded player, shows the author, time, title,
 * follow and collect state, and hosts a comments tab and a details tab in a pager. The route
 * extras (uuid, share_uuid, bean and the vertical full-screen flag) are declared as Autowired
 * fields, and onCreate refills them from saved state before calling super. initComponents asks the
 * presenter for the post, the report reasons and, when logged in, the user's collection folders.
 * The presenter answers through newsInfo, resultReport and collectList, which fill the views and
 * the lists that the share and collect popups later read. Like, collect and follow requests go
 * straight to MainServiceFactory and flip the selected state of their views on success, while like
 * and collect changes are also posted as UpdateItemEvent.
 */
package cn.tellazo.templates.ui.home.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DisplayHelper;
import cn.tellazo.basiclib.util.Logger;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.RelativeDateFormat;
import cn.tellazo.basiclib.util.StatusBarHelper;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.VideoUtils;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.custom.CustomScrollView;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateAttentionEvent;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.event.VideoQuiteFullScreenEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.ui.home.detail.presenter.NewsInfoPresenter;
import cn.tellazo.templates.ui.home.detail.view.NewsInfoView;
import cn.tellazo.templates.video.VideoDetailJzvdStd;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;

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
 * The fields marked Autowired below are named after the extras of this route path.
 */
@Route(path = "/main/detail_video")
public class VideoDetailActivity extends BaseActivity<NewsInfoPresenter> implements NewsInfoView, VideoInfoFragment.OnFragmentInteractionListener {

    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;

    @BindView(R.id.ll_video_parent)
    CustomScrollView llVideoParent;

    @BindView(R.id.ll_title_bar)
    LinearLayout llTitleBar;

    @BindView(R.id.rl_top_frame)
    RelativeLayout rlTopFrame;

    @BindView(R.id.video_player)
    VideoDetailJzvdStd videoPlayer;

    @BindView(R.id.iv_on_back)
    ImageView ivOnBack;

    @BindView(R.id.iv_forward)
    ImageView ivForward;

    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;

    @BindView(R.id.vp_pager)
    ViewPager vpPager;

    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.tv_release_time)
    TextView tvTime;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.iv_collect)
    ImageView ivCollect;

    @BindView(R.id.tv_attention)
    TextView tvAttention;

    /**
     * Optional; it is added to the post request only when non-empty, and both tab fragments
     * receive it.
     */
    @Autowired(name = "share_uuid")
    public String shareUUID;

    /**
     * Kept as a string and only the exact value "1" counts: for a clip taller than it is wide, it
     * opens the player maximised and starts playback.
     */
    @Autowired(name = "isVerticalVideoFullScreen")
    public String isVerticalVideoFullScreen ;

    /**
     * Status bar height in pixels, set by getStateBar; it sizes the spacer view and is subtracted
     * from the screen height.
     */
    private int stateHeight;

    /**
     * Screen height minus the status bar; the scroll view uses it as the largest height the player
     * may grow to.
     */
    private int videoMaxHeight;

    /**
     * Null until newsInfo runs; index 0 is the comments fragment and index 1 the details fragment,
     * so every size > 1 check means the post has loaded.
     */
    private List<Fragment> fragments;

    /**
     * True when the probed clip height is greater than its width.
     */
    private boolean isVideoChangeSize = false ;

    /**
     * Request map reused by star(), which clears it on each call; initComponents uses its own
     * local map instead.
     */
    private Map<String, Object> map;

    /**
     * Report reasons appended by resultReport and passed to both share popups.
     */
    private List<ComplaintEntity.DataBean> complaintList;

    /**
     * Collection folders; the collect popup's adapter gets this same list instance, and
     * collectList refills it in place.
     */
    private List<CollectContentEntity.DataBean> entityList ;

    /**
     * Null until newsInfo runs, so collect, head-image and follow clicks are ignored before the
     * post loads.
     */
    private NewsInfoEntity mNewsInfoEntity;

    private ShareUtil shareUtil;

    /**
     * Id of the shown post, sent in the post, like and collect requests.
     */
    @Autowired(name = "uuid")
    public String uuid;

    /**
     * May be null; like and collect results are written into it and then posted in an
     * UpdateItemEvent.
     */
    @Autowired(name = "bean")
    public TransferNewsEntity mTransferNewsEntity;


    /**
     * The lists exist from construction, so presenter callbacks can add to them whenever they
     * arrive.
     */
    public VideoDetailActivity() {
        map= new ArrayMap<>();
        complaintList = new ArrayList<>();
        entityList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    /**
     * The status bar is made translucent in initComponents, so this spacer takes its height to
     * keep the content below it.
     */
    private void getStateBar() {
        stateHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateHeight);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void initComponents() {
        EventBus.getDefault().register(this);
        getStateBar();
        StatusBarHelper.translucent(this);
        llVideoParent.setVideoPlayer(videoPlayer);
        // Only the height is used. getRealSize (API 19+) includes the system bars and getSize
        // leaves them out. Example: a real height of 2340 with a status bar of 66 gives
        // videoMaxHeight 2274.
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("ConstantConditions") Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }

        videoMaxHeight = outPoint.y - stateHeight;
        //设置视频最大高度
        llVideoParent.setMaxHeight(videoMaxHeight);

        // A local map that hides the field of the same name, so star()'s reused map is left alone.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        if (!TextUtils.isEmpty(shareUUID)) {
            map.put("share_uuid", shareUUID);
        }
        getPresenter().getNewsInfo(map);
        getPresenter().requestReport();
        // Folders are only fetched when logged in; otherwise entityList stays empty and the
        // collect popup lists nothing.
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }


        // The player's share button builds a new ShareUtil on each click, while iv_forward reuses
        // one; both use the title text as both share title and content.
        videoPlayer.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareUtil(VideoDetailActivity.this).showShare(uuid, tvContent.getText().toString(), tvContent.getText().toString(), complaintList);
            }

        });

        // Before newsInfo has built the fragments this click does nothing; afterwards it opens
        // comment editing in the comments fragment with the argument 1.
        videoPlayer.tvEditEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( fragments!=null&& fragments.size() > 1){
                    VideoEvaluateFragment videoEvaluateFragment = (VideoEvaluateFragment) fragments.get(0);
                    videoEvaluateFragment.editEvaluate(1);
                }
            }
        });

        videoPlayer.llStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star();
            }
        });

        // Shrinks the player to 230dp, hides its progress and bottom bars and switches to the
        // comments tab.
        videoPlayer.llEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( fragments!=null&& fragments.size() > 1){

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                    layoutParams.height = DisplayHelper.dp2px(VideoDetailActivity.this, 230);
                    videoPlayer.setLayoutParams(layoutParams);
                    videoPlayer.llLayoutProgress.setVisibility(View.GONE);
                    videoPlayer.llLayoutBottom.setVisibility(View.GONE);
                    slidingTabs.setCurrentTab(0);
                }
            }
        });

    }

    @OnClick({R.id.iv_collect, R.id.iv_forward, R.id.iv_on_back, R.id.tv_attention, R.id.iv_head_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                if (mNewsInfoEntity == null) return;
                // Not yet collected opens the folder picker. Already collected sends an uncollect
                // request with status 0 and no collector_uuid, without any popup.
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
                // Created lazily on the first click and reused after that.
                if (shareUtil == null) shareUtil = new ShareUtil(this);
                shareUtil.showShare(uuid,
                        tvContent.getText().toString(),
                        tvContent.getText().toString(),
                        complaintList);
                break;
            case R.id.tv_attention:
                addFollow();
                break;
            case R.id.iv_on_back:
                this.finish();
                break;
            case R.id.iv_head_image:
                if (mNewsInfoEntity == null) return;
                // The post's uuid is compared with the logged-in user's uuid in newsInfo, so this
                // opens the author's page.
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", mNewsInfoEntity.getUuid())
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected NewsInfoPresenter bindPresenter() {
        return new NewsInfoPresenter();
    }

    /**
     * Called by the presenter with the loaded post; it builds the tabs, fills the header, sets the
     * like counts and prepares the player.
     */
    @Override
    public void newsInfo(NewsInfoEntity newsInfoEntity) {

        try {
            //年月日时分秒
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // create_time is in seconds and is scaled to milliseconds. Example: "120" gives 120000
            // ms. It is formatted and parsed back to a Date for RelativeDateFormat; a null or
            // non-numeric value is only printed and leaves the time text unchanged.
            String dateString = formatter.format(Long.valueOf(newsInfoEntity.getCreate_time()) * 1000);
            Date date = formatter.parse(dateString);
            tvTime.setText(RelativeDateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call builds a new fragment list and adapter.
        fragments = new ArrayList<>();

        List<String> titles = new ArrayList<>();
        // The comments tab title carries the comment count, so 12 comments shows the label
        // followed by 12.
        titles.add("评论" + newsInfoEntity.getComment());
        titles.add("详情");

        fragments.add(VideoEvaluateFragment.newInstance(uuid,shareUUID));
        fragments.add(VideoInfoFragment.newInstance(uuid,shareUUID));

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vpPager.setAdapter(fragmentAdapter);
        slidingTabs.setViewPager(vpPager);


        mNewsInfoEntity = newsInfoEntity;
        tvUserName.setText(mNewsInfoEntity.getName());
        tvContent.setText(mNewsInfoEntity.getTitle());
        // 0 means not following; any other value shows the followed state.
        if (newsInfoEntity.getIs_follow() == 0) {
            tvAttention.setSelected(false);
            tvAttention.setText("关注");
        } else {
            tvAttention.setSelected(true);
            tvAttention.setText("已关注");
        }
        ivCollect.setSelected(mNewsInfoEntity.getIs_collection() == 1);

        PicUtil.setHeadPhoto(ivHeadImage, mNewsInfoEntity.getAvatar());

        // Hides the follow button on the user's own post; with no stored user uuid, the layout's
        // visibility stays as it is.
        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();
        if (userInfoBean != null&& !TextUtils.isEmpty(userInfoBean.getUuid())) {
            if (userInfoBean.getUuid().equals(mNewsInfoEntity.getUuid())) {
                tvAttention.setVisibility(View.GONE);
            } else {
                tvAttention.setVisibility(View.VISIBLE);
            }

        }

        // Links the comments fragment's bottom star to the same like state and to star(), so both
        // star views stay in step.
        if( fragments!=null&& fragments.size() > 1){
            VideoEvaluateFragment videoEvaluateFragment = (VideoEvaluateFragment) fragments.get(0);
            videoEvaluateFragment.ivBottomStar.setSelected(mNewsInfoEntity.getIs_support() == 1);
            videoEvaluateFragment.ivBottomStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    star();
                }
            });
        }

        // A missing dimension counts as not vertical. Example: 720x1280 gives true, while 1280x720
        // or a height of 0 gives false.
        if ((mNewsInfoEntity.getWidth() == 0 || mNewsInfoEntity.getHeight() == 0)) {
            videoPlayer.setVerticalFullScreen(false);
        } else if (mNewsInfoEntity.getWidth() < mNewsInfoEntity.getHeight()) {
            videoPlayer.setVerticalFullScreen(true);
        } else {
            videoPlayer.setVerticalFullScreen(false);
        }

        videoPlayer.ivStar.setSelected(mNewsInfoEntity.getIs_support() == 1?true:false);
        videoPlayer.tvEvaluateCount.setText(String.valueOf(mNewsInfoEntity.getComment()));
        videoPlayer.tvShareCount.setText(String.valueOf(mNewsInfoEntity.getReprint()));
        videoPlayer.tvStarCount.setText(String.valueOf(mNewsInfoEntity.getSupport()));

        // The same URL feeds the player and Glide, which loads the clip's first frame as the
        // thumbnail.
        videoPlayer.setUp(PicUtils.getUrl(mNewsInfoEntity.getVideo_src()), "", 0);
        Glide.with(this).load(PicUtils.getUrl(mNewsInfoEntity.getVideo_src())).into(videoPlayer.thumbImageView);  //设置视频第一帧为背景
        try {
            // Checks the clip's real size from the stream; equal width and height counts as not
            // taller. Only for taller clips is the full-screen click replaced with a toggle
            // between the maximised and the minimised scroll layout.
            VideoUtils.getInstance().getVideoWidthAndHeightAndVideoTimes((w, h, vt) -> {
                if (h > w) {
                    isVideoChangeSize = true;
                } else {
                    isVideoChangeSize = false;
                }
                llVideoParent.setIsVideoChangeSize(isVideoChangeSize);
                if (isVideoChangeSize) {

                    //传过来的竖屏全屏(1:全,其他：非全)
                    if (isVerticalVideoFullScreen!=null&&isVerticalVideoFullScreen.equals("1")) {
                        llVideoParent.changeVideoToMax();

                        // Clicks the play button in code so the maximised clip starts on its own.
                        videoPlayer.ivPlay.performClick();//模拟点击播放按钮
                    }

                    videoPlayer.setFullScreenClickListener(() -> {
                        if (llVideoParent.isVideoFloat()) {
                            llVideoParent.changeVideoToMin();
                        } else {
                            llVideoParent.changeVideoToMax();
                        }
                    });
                }
            }, PicUtils.getUrl(mNewsInfoEntity.getVideo_src()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void collectList(CollectContentEntity entity) {
        // Cleared and refilled in place, because the popup adapter holds this same list.
        entityList.clear();
        entityList.addAll(entity.getData());
    }

    @Override
    public void resultReport(ComplaintEntity entity) {
        // Appends without clearing, so each report reply adds its items after any earlier ones.
        complaintList.addAll(entity.getData());
    }

    /**
     * 是否覆盖到上面
     */
    @Override
    public void onFragmentInteraction(boolean isTop) {
        // The details fragment reports whether its list sits at the top, and the scroll view uses
        // that to decide the scroll behaviour.
        llVideoParent.setRvIsTop(isTop);
    }


    /**
     * 添加关注
     */
    private void addFollow() {
        if (mNewsInfoEntity == null) return;
        // Sends only the author's uuid; on success the button simply flips whatever state it
        // showed, so follow and unfollow share this path.
        MainServiceFactory.addFollow(mNewsInfoEntity.getUuid())
                .subscribe(new AbstractDialogSubscriber<String>(VideoDetailActivity.this) {
                    @Override
                    public void onResult(String s) {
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

    /**
     * 选择收藏夹并收藏
     */
    private void collectRecording() {
        // Builds the folder-picker popup over entityList; its complete button sends the collect
        // request and its add button leaves to create a folder.
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopupCollect(VideoDetailActivity.this, view);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        rvList.setLayoutManager(new LinearLayoutManager(VideoDetailActivity.this));
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);
        tvComplete.setOnClickListener(v -> {
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            // With no folder chosen a toast asks for one, nothing is sent and the popup stays
            // open.
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID);
            map.put("other_uuid", uuid);
            map.put("is_product", 0);
            map.put("type", 1);
            // The status follows the current icon: 0 when already collected, 1 otherwise.
            if (ivCollect.isSelected()) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(popupWindow, map);
        });
        tvAdd.setOnClickListener(v -> {
            // The new folder reaches entityList later through the CollectEvent handler, which
            // fetches the folder list again.
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) popupWindow.dismiss();
        });
    }

    /**
     * 收藏
     */
    private void requestCollect(PopupWindow popupWindow, Map<String, Object> map) {
        // popupWindow is null on the uncollect path. On success the collect icon flips, the bean
        // gets the new flag and an UpdateItemEvent is posted even when the bean is null.
        MainServiceFactory.addCollect(map).subscribe(new AbstractDialogSubscriber<String>(VideoDetailActivity.this) {
            @Override
            public void onResult(String s) {
                if (ivCollect.isSelected()) {
                    ToastUtils.showShort("取消成功!");
                    ivCollect.setSelected(false);
                } else {
                    ToastUtils.showShort("收藏成功！");
                    ivCollect.setSelected(true);
                }
                if (mTransferNewsEntity != null)
                    mTransferNewsEntity.setIs_collection(ivCollect.isSelected() ? 1 : 0);
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to the comments fragment once the post has loaded.
        if( fragments!=null&& fragments.size() > 1){
            VideoEvaluateFragment videoEvaluateFragment = (VideoEvaluateFragment) fragments.get(0);
            videoEvaluateFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends a like toggle for this post. On success both star views flip, and the bean's support
     * count moves by one: 5 becomes 6 when the post is now liked, and 4 when it is not.
     */
    private void star() {
        map.clear();
        map.put("uuid", uuid);
        map.put("type", 1);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(VideoDetailActivity.this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());

                if( fragments!=null&& fragments.size() > 1){
                    VideoEvaluateFragment videoEvaluateFragment = (VideoEvaluateFragment) fragments.get(0);
                    // Set from the player star before that star flips, so the negation leaves both
                    // views in the same new state.
                    videoEvaluateFragment.ivBottomStar.setSelected(!videoPlayer.ivStar.isSelected());
                }

                videoPlayer.ivStar.setSelected(!videoPlayer.ivStar.isSelected());
                if (mTransferNewsEntity != null) {
                    mTransferNewsEntity.setIs_support(videoPlayer.ivStar.isSelected() ? 1 : 0);
                    mTransferNewsEntity.setSupport(videoPlayer.ivStar.isSelected() ? (mTransferNewsEntity.getSupport() + 1) :
                            (mTransferNewsEntity.getSupport() - 1));
                }
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player whenever the screen is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player used the back press to leave full screen, the inline layout is restored
        // and the activity stays open.
        if (Jzvd.backPress()) {
            resetVideoViewLayout();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fetches the folders again after any collection change, but only while logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CollectEvent collectEvent) {
        //收藏夹变化后重新获取列表
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initComponents.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Keys match onSaveInstanceState; the values are read before super.onCreate runs.
        if (savedInstanceState != null) {
            uuid = savedInstanceState.getString("uuid");
            shareUUID = savedInstanceState.getString("share_uuid");
            mTransferNewsEntity = (TransferNewsEntity) savedInstanceState.getSerializable("bean");
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e("****onSaveInstanceState");
        outState.putString("uuid", uuid);
        outState.putString("share_uuid", shareUUID);
        outState.putSerializable("bean", mTransferNewsEntity);

    }

    /**
     * Uses the same follow display rule as newsInfo: 0 means not following.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(UpdateAttentionEvent updateAttentionEvent) {
        if (updateAttentionEvent.getIs_follow() == 0) {
            tvAttention.setSelected(false);
            tvAttention.setText("关注");
        } else {
            tvAttention.setSelected(true);
            tvAttention.setText("已关注");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuiteFullScreenEvent(VideoQuiteFullScreenEvent videoQuiteFullScreenEvent) {
        resetVideoViewLayout();
    }

    /**
     * Puts the player back to 230dp and removes and re-adds the title bar with its own params,
     * which makes it the last child of rlTopFrame so it draws above the player.
     */
    private void resetVideoViewLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        lp.height = DisplayHelper.dp2px(this, 230);
        videoPlayer.setLayoutParams(lp);

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) llTitleBar.getLayoutParams();
        rlTopFrame.removeView(llTitleBar);
        rlTopFrame.addView(llTitleBar, ll);
    }
}
