/*
 * Shows one news item as a screen: a header with its author and title, a paged list of top-level
 * comments beneath it, and a popup of replies for whichever comment is tapped. NewsInfoPresenter
 * fills the header, the collection folders and the report list, while EvaluatePresenter loads
 * comment and reply pages and posts new comments; each result arrives in a view callback that
 * writes into the shared lists and refreshes the matching adapter. The paging flags
 * page/mIsRefresh and mTowPage/mTowIsRefresh are set before each request so the callback knows
 * whether to replace or append. Likes, follow and collection go through MainServiceFactory
 * directly and flip local UI state in their success callbacks, and EventBus both publishes item
 * changes and receives folder and follow updates.
 */
package cn.tellazo.templates.ui.home.detail;

import android.content.Intent;
import android.support.annotation.NonNull;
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
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.cos.CosUploadUtil;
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
import cn.tellazo.templates.adapter.home.NewsEvaluateAdapter;
import cn.tellazo.templates.adapter.home.TowEvaluateAdapter;
import cn.tellazo.templates.common.InputHandler;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateAttentionEvent;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.EvaluateListEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.entity.home.TowEvaluateEntity;
import cn.tellazo.templates.ui.home.detail.presenter.EvaluatePresenter;
import cn.tellazo.templates.ui.home.detail.presenter.NewsInfoPresenter;
import cn.tellazo.templates.ui.home.detail.view.EvaluateView;
import cn.tellazo.templates.ui.home.detail.view.NewsInfoView;
import cn.tellazo.templates.ui.home.holder.EvaluateDetailHeadHolder;
import cn.tellazo.templates.ui.home.holder.EvaluateHeadDetailTowHolder;
import cn.tellazo.templates.ui.home.holder.TowEvaluateHolder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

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
 * Registered with ARouter under the path above; the three Autowired fields are keyed by the extra
 * names "bean", "uuid" and "share_uuid".
 */
@Route(path = "/main/detail_image_text")
public class TextImageDetailActivity extends BaseActivity<NewsInfoPresenter> implements NewsInfoView,
        EvaluateView, OnRefreshLoadMoreListener {

    /**
     * Item handed in by the opener; like and collect results are written back into it before an
     * UpdateItemEvent is posted, and both writers check it for null first.
     */
    @Autowired(name = "bean")
    public TransferNewsEntity mTransferNewsEntity;
    /**
     * Id of the news item, used as the key for the info request, the comment list, new comments,
     * the item like, collection and sharing.
     */
    @Autowired(name = "uuid")
    public String uuid;
    /**
     * Added to the info request only when non-empty.
     */
    @Autowired(name = "share_uuid")
    public String shareUUID;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_evaluate)
    RecyclerView rvEvaluate;
    @BindView(R.id.ll_bottom_show_bg)
    LinearLayout llBottomShowBg;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_star)
    ImageView ivStar;
    /**
     * Header views of the main comment list, built in initComponents; newsInfo, addFollow, sharing
     * and the attention event write to or read from it.
     */
    private EvaluateDetailHeadHolder evaluateDetailHeadHolder;
    /**
     * Rebuilt each time a reply popup opens, so it always points at the newest popup.
     */
    private TowEvaluateHolder towEvaluateHolder;
    /**
     * Header of the reply popup showing the tapped comment; getTowEvaluateList updates its reply
     * count when it is set.
     */
    private EvaluateHeadDetailTowHolder evaluateHeadDetailTowHolder;
    private NewsEvaluateAdapter newsEvaluateAdapter;
    private TowEvaluateAdapter towEvaluateAdapter;
    /**
     * Second presenter, attached by hand in initComponents because BaseActivity binds only
     * NewsInfoPresenter.
     */
    private EvaluatePresenter evaluatePresenter;
    /**
     * Created on the first editEvaluate call and reused afterwards, so it keeps the images bound
     * to it.
     */
    private InputHandler inputHandler;
    /**
     * Draft kept when the input closes (action 0), shown again on the next open and cleared after
     * a comment is posted.
     */
    private String mSaveContent = "";
    // The input popup is reused, so the send below reads the current comment type.
    private int mCommentType = 1;
    /**
     * Query for the top-level list: information_uuid is set once in initComponents and only
     * page_index changes per request.
     */
    private Map<String, Object> mapEvaluate = new HashMap<>();
    /**
     * Backing list of newsEvaluateAdapter; adapter click positions index straight into it.
     */
    private List<EvaluateListEntity.DataBean> mBeanList = new ArrayList<>();
    /**
     * Shared by every reply adapter; a freshly opened popup shows the previous replies until its
     * first response clears the list.
     */
    private List<TowEvaluateEntity.ListBean> mTowEvaluateList = new ArrayList<>();
    /**
     * Page of the top-level list; 1 on refresh, plus one per load more.
     */
    private int page = 1;
    private boolean mIsRefresh = true;
    /**
     * Page of the reply list, handled like page but for the open popup.
     */
    private int mTowPage = 1;
    private boolean mTowIsRefresh = true;
    /**
     * Only newsInfo and requestCollect change this value.
     */
    private int isCollection = -1; // -1未加载  0未收藏  1收藏
    /**
     * Id of the comment whose replies are open, set by the item click before startTowEvaluate;
     * reply requests and type-2 comments read it.
     */
    public String oneUUID;
    /**
     * Reused by star(), which clears it before each request.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * Filled by resultReport and handed to ShareUtil with each share.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();


    /**
     * Taken from the news info's uuid in newsInfo; null until then, which addFollow checks.
     */
    private String userUUID; // 用户uuid


    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_image_detail;
    }

    /**
     * Order matters: the presenters exist before any request, the header holder exists before the
     * header is filled, and mapEvaluate gets information_uuid before the first list request.
     */
    @Override
    protected void initComponents() {
        // Registered here and unregistered in onDestroy so the two Subscribe methods receive
        // events only while this screen lives.
        EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // With pull-down refresh off, the list grows only through the footer's load more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        evaluatePresenter = new EvaluatePresenter();
        evaluatePresenter.attach(this);

        // A local map that shadows the field map; share_uuid goes in only when the route carried a
        // non-empty one.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        if (!TextUtils.isEmpty(shareUUID)) {
            map.put("share_uuid", shareUUID);
        }
        getPresenter().getNewsInfo(map);

        newsEvaluateAdapter = new NewsEvaluateAdapter(R.layout.item_news_evaluate, mBeanList);
        // The header takes adapter position 0, so item positions from the click callbacks are data
        // indices and need +1 for adapter updates.
        View viewHead = UIUtil.getView(R.layout.item_evaluate_detail_head);
        evaluateDetailHeadHolder = new EvaluateDetailHeadHolder(viewHead);
        newsEvaluateAdapter.setHeaderView(viewHead);

        // oneUUID must be set before startTowEvaluate, whose last step requests replies for it.
        newsEvaluateAdapter.setOnItemClickListener((adapter, view, position) -> {
            oneUUID = mBeanList.get(position).getUuid();
            startTowEvaluate(mBeanList.get(position));
        });

        // Child views: the like area toggles this comment's like and the avatar opens that
        // commenter's page.
        newsEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_star:// 点赞
                    operateStar(position);
                    break;
                case R.id.tv_evaluate_avatar://  用户主页
                    ARouter.getInstance().build("/main/announcer")
                            .withString("user_uuid", mBeanList.get(position).getUser_uuid())
                            .navigation();
                    break;
            }
        });

        rvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        rvEvaluate.setAdapter(newsEvaluateAdapter);

        mapEvaluate.put("information_uuid", uuid);
        // Marks the coming result as a refresh, so getEvaluateList replaces mBeanList.
        mIsRefresh = true;
        requestEvaluateList(true);

        getPresenter().requestReport();

        // Folders load only for a logged-in user; otherwise entityList stays empty and the folder
        // popup lists nothing.
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }
    }

    /**
     * Builds a new reply popup for one comment: a header copied from the comment's fields, a reply
     * adapter over the shared mTowEvaluateList, load more and send wiring, then a first page
     * request.
     */
    private void startTowEvaluate(EvaluateListEntity.DataBean entity) {
        towEvaluateHolder = null;
        evaluateHeadDetailTowHolder = null;
        View viewTowEvaluate = UIUtil.getView(R.layout.dialog_tow_comment);
        towEvaluateHolder = new TowEvaluateHolder(viewTowEvaluate);
        towEvaluateHolder.rvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        towEvaluateAdapter = new TowEvaluateAdapter(R.layout.item_tow_evaluate, mTowEvaluateList);

        // Load more uses the tapped comment's uuid, which matches oneUUID while this popup is
        // open.
        towEvaluateHolder.refreshLayout.setOnLoadMoreListener(refreshLayout -> requestTowEvaluateData(entity.getUuid(), false));
        towEvaluateHolder.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        towEvaluateHolder.refreshLayout.setEnableRefresh(false);

        towEvaluateHolder.ivEvaluate.setOnClickListener(v -> towEvaluateHolder.rvEvaluate.scrollToPosition(0));

        // A logged-out user is sent to the token-invalid handling; otherwise the input opens in
        // reply mode (type 2).
        towEvaluateHolder.tvEditEvaluate.setOnClickListener(v -> {
            if (!TellazoApplication.isLogin()) {
                TellazoApplication.getContext().tokenInvalidOperate();
                return;
            }
            editEvaluate(2);
        });

        View headView = UIUtil.getView(R.layout.item_head_tow_evaluate);
        evaluateHeadDetailTowHolder = new EvaluateHeadDetailTowHolder(headView);
        PicUtil.setHeadPhoto(evaluateHeadDetailTowHolder.tvEvaluateAvatar, entity.getAvatar());
        evaluateHeadDetailTowHolder.tvEvaluateName.setText(entity.getName());
        // INVISIBLE keeps the author tag's space, so the row layout does not shift.
        evaluateHeadDetailTowHolder.tvAuthor.setVisibility(entity.getIs_author() == 1 ? View.VISIBLE : View.INVISIBLE);
        evaluateHeadDetailTowHolder.tvEvaluateTime.setText(entity.getCreate_time());
        evaluateHeadDetailTowHolder.tvEvaluateStar.setText(String.valueOf(entity.getSupport()));
        evaluateHeadDetailTowHolder.ivStar.setSelected(entity.getIs_support() == 1);
        evaluateHeadDetailTowHolder.tvContent.setText(UIUtil.textConversionBrow(entity.getContent()));
        evaluateHeadDetailTowHolder.tvEvaluateAvatar.setOnClickListener(view -> ARouter.getInstance().build("/main/announcer").withString("user_uuid", entity.getUser_uuid()).navigation());
        ListImageHolder listImageHolder = new ListImageHolder(this, evaluateHeadDetailTowHolder.rvImage, entity.getImg_src());
        listImageHolder.showImageList();

        // Header is added before the adapter is set; reply positions are then offset by one, as
        // operateTowStar relies on.
        towEvaluateAdapter.addHeaderView(headView);
        towEvaluateHolder.rvEvaluate.setAdapter(towEvaluateAdapter);

        // The close button dismisses this exact popup through the captured reference.
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showEvaluatePopup(this, viewTowEvaluate);
        towEvaluateHolder.ivClose.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        towEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_star:// 点赞
                    operateTowStar(position);
                    break;
                case R.id.tv_evaluate_avatar://  用户主页
                    ARouter.getInstance().build("/main/announcer")
                            .withString("user_uuid", mTowEvaluateList.get(position).getUser_uuid())
                            .navigation();
                    break;
            }
        });
        // Requests page 1, so the shared reply list is replaced when the response arrives.
        requestTowEvaluateData(oneUUID, true);
    }

    private void requestTowEvaluateData(String uuid, boolean IsRefresh) {
        // Set even when the presenter is gone, so the flag always matches the latest request.
        mTowIsRefresh = IsRefresh;
        if (evaluatePresenter == null) {
            return;
        }


        Map<String, Object> mapTowEvaluate = new ArrayMap<>();
        mapTowEvaluate.put("uuid", uuid);
        // Example: a refresh sets page 1; two load mores after it request pages 2 and 3.
        mTowPage = IsRefresh ? 1 : mTowPage + 1;
        mapTowEvaluate.put("page_index", mTowPage);
        evaluatePresenter.getNewsTowEvaluateList(mapTowEvaluate);
    }


    /**
     * Example: from page 2, a refresh resets to 1 and a load more asks for 3; mapEvaluate keeps
     * the previous page_index until overwritten here.
     */
    private void requestEvaluateList(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        mapEvaluate.put("page_index", page);
        evaluatePresenter.getNewsEvaluateList(mapEvaluate);
    }

    @Override
    protected NewsInfoPresenter bindPresenter() {
        return new NewsInfoPresenter();
    }


    /**
     * Fills the header from the item info and records the collection state that gates the collect
     * button.
     */
    @Override
    public void newsInfo(NewsInfoEntity newsInfoEntity) {
        userUUID = newsInfoEntity.getUuid();
        isCollection = newsInfoEntity.getIs_collection();
        try {
            // create_time is read as seconds: "60" becomes 60000 ms, is formatted and parsed back
            // to a Date at second precision, then shown as relative time; a non-numeric value
            // lands in the catch and leaves the text unset.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String d = format1.format(Long.valueOf(newsInfoEntity.getCreate_time()) * 1000);
            Date date1 = format1.parse(d);
            evaluateDetailHeadHolder.tvReleaseTime.setText(RelativeDateFormat.format(date1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rest of the header is filled only when the holder exists.
        if (evaluateDetailHeadHolder != null) {
            PicUtil.setHeadPhoto(evaluateDetailHeadHolder.ivUserAvatar, newsInfoEntity.getAvatar());
            evaluateDetailHeadHolder.tvUserName.setText(newsInfoEntity.getName());
            evaluateDetailHeadHolder.tvContent.setText(newsInfoEntity.getTitle());
            // is_follow 0 shows the unfollowed state; any other value shows followed.
            if (newsInfoEntity.getIs_follow() == 0) {
                evaluateDetailHeadHolder.tvAttention.setSelected(false);
                evaluateDetailHeadHolder.tvAttention.setText("关注");
            } else {
                evaluateDetailHeadHolder.tvAttention.setSelected(true);
                evaluateDetailHeadHolder.tvAttention.setText("已关注");
            }


            // The follow button hides when the logged-in user's uuid equals the item's uuid; with
            // no user info its visibility is left as the layout has it.
            UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();
            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUuid())) {
                if (userInfoBean.getUuid().equals(newsInfoEntity.getUuid())) {
                    evaluateDetailHeadHolder.tvAttention.setVisibility(View.GONE);
                } else {
                    evaluateDetailHeadHolder.tvAttention.setVisibility(View.VISIBLE);
                }
            }


            // Collect and like icons start from the server flags, after which requestCollect and
            // star toggle them locally.
            ivCollect.setSelected(newsInfoEntity.getIs_collection() == 1);
            ivStar.setSelected(newsInfoEntity.getIs_support() == 1);
            // Opens the announcer page only once userUUID is known and non-empty.
            evaluateDetailHeadHolder.ivUserAvatar.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(userUUID)) {
                    ARouter.getInstance().build("/main/announcer")
                            .withString("user_uuid", userUUID)
                            .navigation();
                }
            });


            evaluateDetailHeadHolder.tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFollow();
                }
            });
        }
    }

    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();

    /**
     * Replaces the folder list in place, so a folder popup built over entityList sees the new
     * contents.
     */
    @Override
    public void collectList(CollectContentEntity entity) {
        entityList.clear();
        entityList.addAll(entity.getData());
    }

    /**
     * Appends, so each call adds its entries to those already held.
     */
    @Override
    public void resultReport(ComplaintEntity entity) {
        complaintList.addAll(entity.getData());
    }

    /**
     * Sends the same request whether following or unfollowing, then flips the button from its
     * current selected state on success.
     */
    private void addFollow() {
        if (userUUID == null) return;
        MainServiceFactory.addFollow(userUUID).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                if (evaluateDetailHeadHolder != null) {
                    if (evaluateDetailHeadHolder.tvAttention.isSelected()) {
                        evaluateDetailHeadHolder.tvAttention.setSelected(false);
                        evaluateDetailHeadHolder.tvAttention.setText("关注");
                    } else {
                        evaluateDetailHeadHolder.tvAttention.setSelected(true);
                        evaluateDetailHeadHolder.tvAttention.setText("已关注");
                    }
                }
            }
        });
    }

    /**
     * Uses mIsRefresh, set by whoever issued the request, to replace or append, then ends the
     * matching footer animation.
     */
    @Override
    public void getEvaluateList(EvaluateListEntity evaluateListEntity) {
        List<EvaluateListEntity.DataBean> dataBeans = evaluateListEntity.getData();
        if (mIsRefresh) {
            mBeanList.clear();
            if (dataBeans != null && dataBeans.size() != 0) {
                mBeanList.addAll(dataBeans);
            }
            refreshLayout.finishRefresh();
        } else {
            // Load more with an empty or null page shows a short toast and leaves the list as it
            // was.
            if (dataBeans == null || dataBeans.size() == 0) {
                ToastUtils.showShort("没有更多了");
            } else {
                mBeanList.addAll(dataBeans);
            }
            refreshLayout.finishLoadMore();
        }
        // A full notify, since refresh may have replaced every row.
        newsEvaluateAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early until a reply popup has created its adapter; otherwise replaces or appends
     * like getEvaluateList, using mTowIsRefresh.
     */
    @Override
    public void getTowEvaluateList(TowEvaluateEntity evaluateTowListEntity) {
        if (towEvaluateAdapter == null) return;
        if (mTowIsRefresh) {
            mTowEvaluateList.clear();
            if (evaluateTowListEntity != null && evaluateTowListEntity.getList().size() != 0) {
                mTowEvaluateList.addAll(evaluateTowListEntity.getList());
            }
            towEvaluateHolder.refreshLayout.finishRefresh();
        } else {
            if (evaluateTowListEntity == null || evaluateTowListEntity.getList().size() == 0) {
                ToastUtils.showShort("没有更多了");
            } else {
                mTowEvaluateList.addAll(evaluateTowListEntity.getList());
            }
            towEvaluateHolder.refreshLayout.finishLoadMore();
        }
        towEvaluateAdapter.notifyDataSetChanged();
        if (evaluateHeadDetailTowHolder != null) {
            // Shows the number of loaded replies: after pages of 3 and then 2 replies it reads 5
            // followed by the reply suffix.
            evaluateHeadDetailTowHolder.tvCount.setText(mTowEvaluateList.size() + "条回复");
        }
    }

    /**
     * Called after a comment posts: closes the input, drops the draft, and reloads page 1 of the
     * list the comment went to.
     */
    @Override
    public void newsEvaluate(int type) {
        ToastUtils.showShort("评论成功！");
        if (inputHandler != null && inputHandler.getBottomDialog() != null) {
            inputHandler.getBottomDialog().dismiss();
            mSaveContent = "";
        }

        // Type 1 is a top-level comment and refreshes the main list; any other type refreshes the
        // replies of oneUUID.
        if (type == 1) {
            mIsRefresh = true;
            requestEvaluateList(true);
        } else {
            requestTowEvaluateData(oneUUID, true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initComponents.
        EventBus.getDefault().unregister(this);
        // The presenter is set to null, so later calls to requestTowEvaluateData and sendComment,
        // and an upload that ends after this, post nothing.
        if (evaluatePresenter != null) {
            evaluatePresenter.detachView();
            evaluatePresenter = null;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mIsRefresh = false;
        requestEvaluateList(false);
    }

    /**
     * Resets to page 1 through the same path initComponents uses.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mIsRefresh = true;
        requestEvaluateList(true);
    }

    /**
     * One handler for the bottom bar and toolbar buttons, switched on view id.
     */
    @OnClick({R.id.iv_on_back, R.id.iv_evaluate, R.id.iv_collect
            , R.id.iv_star, R.id.tv_edit_evaluate, R.id.iv_forward})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_evaluate:
                rvEvaluate.scrollToPosition(0);
                break;
            case R.id.iv_collect://点击收藏
                // Until newsInfo arrives the state is -1 and the tap does nothing.
                if (isCollection == -1) return;
                // Not collected opens the folder picker; collected sends a removal with status 0
                // and no folder, passing no popup to dismiss.
                if (isCollection == 0) {
                    // 选择文件夹
                    collectRecording();
                } else {
                    // 已收藏状态
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", uuid);
                    map.put("is_product", 0); // 是否是商品 0否 1是
                    map.put("type", 1);  // 收藏类型
                    map.put("status", 0); //收藏状态 0 删除收藏 1收藏
                    requestCollect(null, map);
                }
                break;
            case R.id.iv_star:// 点赞/取消赞
                star();
                break;
            case R.id.tv_edit_evaluate: // 写评论
                // Writing a comment needs login; otherwise the token-invalid handling runs.
                if (!TellazoApplication.isLogin()) {
                    TellazoApplication.getContext().tokenInvalidOperate();
                    return;
                }
                editEvaluate(1);
                break;
            case R.id.iv_forward: //分享
                // The header title text is passed as both share title and text, along with the
                // report list.
                if (evaluateDetailHeadHolder != null) {
                    new ShareUtil(this).showShare(uuid
                            , evaluateDetailHeadHolder.tvContent.getText().toString()
                            , evaluateDetailHeadHolder.tvContent.getText().toString(), complaintList);
                }
                break;
        }
    }


    // 点赞
    private void star() {
        // Likes the news item itself (type 1), unlike operateStar, which sends type 2 for a
        // comment.
        map.clear();
        map.put("uuid", uuid);
        map.put("type", 1);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                // The icon toggles from its own state, so each success switches like and unlike.
                ivStar.setSelected(!ivStar.isSelected());
                if (mTransferNewsEntity != null) {
                    mTransferNewsEntity.setIs_support(ivStar.isSelected() ? 1 : 0);
                    // Example: support 7 becomes 8 on like and 6 on unlike, with is_support
                    // following the icon.
                    mTransferNewsEntity.setSupport(ivStar.isSelected() ? mTransferNewsEntity.getSupport() + 1 : mTransferNewsEntity.getSupport() - 1);
                }
                // Posted whether or not mTransferNewsEntity is set.
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));
            }
        });
    }


    /**
     * Opens the comment input for a top-level comment (1) or a reply (2); the gallery preselection
     * is emptied first so the next pick starts with none.
     */
    private void editEvaluate(int type) {
        selectList.clear();
        mCommentType = type;
        if (inputHandler == null) {
            // The handler and its callback are built once; later calls only update mCommentType
            // and reopen the input.
            inputHandler = new InputHandler(this, (action, view, replyDialogHolder) -> {
                // action 0: 保存输入内容
                if (action == 0) {
                    // Action 0 stores the trimmed text as the draft for the next open.
                    mSaveContent = replyDialogHolder.etContent.getText().toString().trim();
                } else {
                    switch (view.getId()) {
                        case R.id.tv_send:
                            String content = replyDialogHolder.etContent.getText().toString().trim();
                            // Blank or whitespace-only text is refused with a toast and nothing is
                            // sent.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showShort("请输入评论内容");
                                return;
                            }
                            // The text passes through UIUtil.browConversionBrowText before it is
                            // sent.
                            sendComment(mCommentType, UIUtil.browConversionBrowText(content));
                            break;
                        // The image button opens the gallery; its result returns through
                        // onActivityResult.
                        case R.id.iv_image:
                            openCamera();
                            break;
                    }
                }
            });
        }
        inputHandler.showEvaluateInput(mSaveContent);
    }

    // 评论回复
    private void sendComment(int type, String content) {
        if (evaluatePresenter == null) return;
        // A map of its own, so that the comment's keys stay out of the list requests' mapEvaluate.
        Map<String, Object> mapComment = new HashMap<>();
        mapComment.put("information_uuid", uuid);
        // A reply also carries the parent comment's uuid in the uuid key.
        if (type == 2) {
            mapComment.put("uuid", oneUUID);
        }
        mapComment.put("type", type);
        mapComment.put("comment_content", content);
        // With no picked images the comment posts at once; otherwise the images upload first and
        // their URLs go in as img_src.
        if (inputHandler == null || inputHandler.getImageList().size() == 0) {
            evaluatePresenter.informationComment(type, mapComment);
        } else {
            CosUploadUtil.getInstance().uploadPicture(this, inputHandler.getImageList(), new CosUploadUtil.ImageUpReturnListener() {
                @Override
                public void uploadSuccess(List<String> picUrls) {
                    // Nothing is posted once the screen has closed during the upload.
                    if (evaluatePresenter != null) {
                        mapComment.put("img_src", picUrls);
                        evaluatePresenter.informationComment(type, mapComment);
                    }
                }

                @Override
                public void uploadProgress(double progress) {
                }

                @Override
                public void uploadError() {
                    ToastUtils.showShort("上传失败！");
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Toggles the like on a top-level comment after the server succeeds and redraws only that row.
     */
    private void operateStar(int position) {
        EvaluateListEntity.DataBean dataBean = mBeanList.get(position);
        Map<String, Object> map = new ArrayMap<>();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 2);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                if (dataBean.getIs_support() == 0) {
                    dataBean.setIs_support(1);
                    dataBean.setSupport(dataBean.getSupport() + 1);
                } else {
                    dataBean.setIs_support(0);
                    // Unlike never drops below zero: support 0 with is_support 1 stays 0 and only
                    // the flag clears.
                    if (dataBean.getSupport() != 0) {
                        dataBean.setSupport(dataBean.getSupport() - 1);
                    }
                }
                // Example: data index 2 is adapter row 3 because of the header.
                newsEvaluateAdapter.notifyItemChanged(position + 1);
            }
        });
    }

    /**
     * Same as operateStar but for a reply in the open popup, against the shared reply list.
     */
    private void operateTowStar(int position) {
        TowEvaluateEntity.ListBean dataBean = mTowEvaluateList.get(position);
        Map<String, Object> map = new ArrayMap<>();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 2);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                if (dataBean.getIs_support() == 0) {
                    dataBean.setIs_support(1);
                    dataBean.setSupport(dataBean.getSupport() + 1);
                } else {
                    dataBean.setIs_support(0);
                    if (dataBean.getSupport() != 0) {
                        dataBean.setSupport(dataBean.getSupport() - 1);
                    }
                }
                // Offset by one for the popup header added in startTowEvaluate.
                towEvaluateAdapter.notifyItemChanged(position + 1);
            }
        });
    }


    /**
     * Images last picked; passed to the gallery as preselection and bound to the input handler.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private void openCamera() {
        // Opens a multi-select image gallery with the camera allowed, 1 to 9 images and
        // compression on; 188 is the request code onActivityResult matches.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .enableCrop(false)
                .compress(true)
                .isCamera(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .selectionMedia(selectList)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no Intent comes back, neither super nor the image handling runs.
        if (data == null) return;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // The new selection replaces selectList and is bound to the input so sendComment
                // can upload it.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (inputHandler != null) {
                    inputHandler.bindImage(selectList);
                }
            }
        }
    }

    /**
     * Shows the folder list for collecting this item; Complete sends the request and Add opens
     * folder creation.
     */
    private void collectRecording() {
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopupCollect(this, view);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Built over entityList itself, so the adapter shows whatever collectList last loaded.
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);
        tvComplete.setOnClickListener(v -> {
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            // A folder must be chosen; without one a toast shows and nothing is sent.
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID); // 收藏夹uuid
            map.put("other_uuid", uuid);
            map.put("is_product", 0); // 是否是商品 0否 1是
            map.put("type", 1);  // 收藏类型
            // Status follows the icon: selected sends 0 (remove), otherwise 1 (collect).
            if (ivCollect.isSelected()) {
                map.put("status", 0); //收藏状态 0 删除收藏 1收藏
            } else {
                map.put("status", 1); //收藏状态 0 删除收藏 1收藏
            }
            requestCollect(popupWindow, map);
        });
        tvAdd.setOnClickListener(v -> {
            // Folder creation opens and this popup closes; a later CollectEvent reloads entityList
            // through onUpdateEvent.
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sends a collection change and, on success, flips the icon, syncs isCollection and the passed
     * item, posts UpdateItemEvent and closes the given popup when one was passed.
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
                // Keeps isCollection matching the icon, so the next tap picks the right branch in
                // onViewClicked.
                isCollection = ivCollect.isSelected() ? 1 : 0;
                if (mTransferNewsEntity != null) {
                    mTransferNewsEntity.setIs_collection(ivCollect.isSelected() ? 1 : 0);
                }
                EventBus.getDefault().post(new UpdateItemEvent(mTransferNewsEntity));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Reloads the folder list on any CollectEvent, but only for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CollectEvent collectEvent) {
        if (TellazoApplication.isLogin()) {
            getPresenter().collectList();
        }
    }


    /**
     * Sets the follow button from the event: is_follow 1 shows followed, anything else unfollowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(UpdateAttentionEvent updateAttentionEvent) {
        if (updateAttentionEvent.getIs_follow() == 1) {
            evaluateDetailHeadHolder.tvAttention.setSelected(true);
            evaluateDetailHeadHolder.tvAttention.setText("已关注");
        } else {
            evaluateDetailHeadHolder.tvAttention.setSelected(false);
            evaluateDetailHeadHolder.tvAttention.setText("关注");
        }
    }
}
