/*
 * Shows the paged list of top-level comments for one item, whose id comes from the first argument,
 * and opens a popup listing the replies to a tapped comment. Each list request puts a page index
 * into a request map and asks the presenter. The presenter answers through getEvaluateList or
 * getTowEvaluateList, which read refresh flags set before the request to decide whether to replace
 * or append. Posting goes from editEvaluate's reused input popup to sendComment, which uploads any
 * picked images first; newsEvaluate then reloads the affected list. Likes call the service
 * directly and flip local counts, and scroll-top state is reported to the host activity.
 */
package cn.tellazo.templates.ui.home.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.cos.CosUploadUtil;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.NewsEvaluateAdapter;
import cn.tellazo.templates.adapter.home.TowEvaluateAdapter;
import cn.tellazo.templates.common.AppBarLayoutStateChangeListener;
import cn.tellazo.templates.common.InputHandler;
import cn.tellazo.templates.common.ListImageHolder;
import cn.tellazo.templates.entity.home.EvaluateListEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.entity.home.TowEvaluateEntity;
import cn.tellazo.templates.ui.home.detail.presenter.EvaluatePresenter;
import cn.tellazo.templates.ui.home.detail.view.EvaluateView;
import cn.tellazo.templates.ui.home.holder.EvaluateHeadDetailTowHolder;
import cn.tellazo.templates.ui.home.holder.TowEvaluateHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link ImageEvaluateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageEvaluateFragment extends BaseFragment<EvaluatePresenter> implements EvaluateView, OnRefreshLoadMoreListener {

    @BindView(R.id.ll_layout)
    LinearLayoutCompat newsLinearLayoutCompat;
    /**
     * Created and attached in initComponents and set to null in onDestroyView. sendComment and its
     * upload callback treat null as the view being gone, while list requests go through
     * getPresenter() instead.
     */
    private EvaluatePresenter evaluatePresenter;
    /**
     * Request parameters for the top-level list: information_uuid is set once in initComponents
     * and page_index is overwritten on every request.
     */
    private Map<String, Object> mapEvaluate = new HashMap<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sent as information_uuid both when listing comments and when posting one.
     */
    private String mParam1;
    private String mParam2;

    @BindView(R.id.rv_evaluate)
    RecyclerView rvEvaluate;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The like star of the host's bottom bar; the host sets it from the details and handles taps.
     */
    public ImageView ivBottomStar;
    private LinearLayoutManager linearLayoutManager;
    private NewsEvaluateAdapter newsEvaluateAdapter;
    /**
     * One-based page index of the top-level list; reset to 1 on refresh and incremented before
     * each load-more.
     */
    private int page = 1;
    /**
     * Set just before each top-level request and read by getEvaluateList, because the result
     * callback does not say whether it answers a refresh or a load-more.
     */
    private boolean mIsRefresh = true;
    /**
     * Backing list handed to newsEvaluateAdapter, so it is changed in place and the adapter is
     * then notified.
     */
    private List<EvaluateListEntity.DataBean> mBeanList = new ArrayList<>();
    /**
     * Backing list shared by every TowEvaluateAdapter that startTowEvaluate creates; a refresh
     * clears it before refilling.
     */
    private List<TowEvaluateEntity.ListBean> mTowEvaluateList = new ArrayList<>();
    /**
     * Host activity, set in onAttach and cleared in onDetach; receives the at-top flag from the
     * scroll listener.
     */
    private VideoInfoFragment.OnFragmentInteractionListener mListener;
    /**
     * Same role as mIsRefresh for the reply list, set by requestTowEvaluateData and read by
     * getTowEvaluateList.
     */
    private boolean mTowIsRefresh = true;
    private int mTowPage = 1;
    /**
     * Replaced on each startTowEvaluate. Until the first reply popup is built, towEvaluateAdapter
     * is null, so getTowEvaluateList drops results.
     */
    private TowEvaluateHolder towEvaluateHolder;
    private TowEvaluateAdapter towEvaluateAdapter;
    private EvaluateHeadDetailTowHolder evaluateHeadDetailTowHolder;
    /**
     * Images picked for the next comment; passed back to the picker as the preselection and
     * replaced by onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Built lazily on the first editEvaluate and reused afterwards, so its callback and image list
     * outlive a single popup.
     */
    private InputHandler inputHandler;
    /**
     * Uuid of the last tapped top-level comment; parent for type 2 comments and the key for
     * reloading replies after one is posted.
     */
    public String oneUUID;
    /**
     * Shared by reply-list requests and reply likes; each clears it first so no stale keys leak
     * between the two.
     */
    private Map<String, Object> mapTowEvaluate = new ArrayMap<>();
    /**
     * Draft text saved when the input closes, restored the next time it opens and cleared after a
     * successful post.
     */
    private String mSaveContent = "";
    // The input popup is reused, so the send below reads the current comment type.
    private int mCommentType = 1;

    @Override
    protected EvaluatePresenter bindPresenter() {
        return new EvaluatePresenter();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImageEvaluateFragment.
     */
    public static ImageEvaluateFragment newInstance(String param1, String param2) {
        ImageEvaluateFragment fragment = new ImageEvaluateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both params stay null and the list is requested with a null
        // information_uuid.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_evaluate;
    }

    @Override
    protected void initComponents() {
        // Looked up in the host activity's layout, not this fragment's, so it is null when the
        // host has no such view.
        ivBottomStar = getActivity().findViewById(R.id.iv_bottom_star);
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.ab_layout);
        // The app bar is optional; without it load-more stays at the refresh layout's default.
        if (appBarLayout != null) {
            // Load-more is enabled only while the app bar is fully collapsed, so the footer cannot
            // page while the header is showing.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayoutStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    switch (state) {
                        case EXPANDED:
                            refreshLayout.setEnableLoadMore(false);
                            Log.v("CoordinatorLayout", "EXPANDED");
                            break;
                        case COLLAPSED:
                            refreshLayout.setEnableLoadMore(true);
                            Log.v("CoordinatorLayout", "COLLAPSED");
                            break;
                        case INTERMEDIATE:
                            refreshLayout.setEnableLoadMore(false);
                            Log.v("CoordinatorLayout", "INTERMEDIATE");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        evaluatePresenter = new EvaluatePresenter();
        evaluatePresenter.attach(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-to-refresh is off; the list is reloaded from page 1 only by the initial request and
        // by newsEvaluate after a top-level post.
        refreshLayout.setEnableRefresh(false);

        newsEvaluateAdapter = new NewsEvaluateAdapter(R.layout.item_news_evaluate, mBeanList);
        newsEvaluateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // oneUUID is recorded before opening the popup because startTowEvaluate requests the
            // first reply page by oneUUID.
            oneUUID = mBeanList.get(position).getUuid();
            startTowEvaluate(mBeanList.get(position), position);
        });
        newsEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_star:
                    operateStar(position);
                    break;
                case R.id.tv_evaluate_avatar:
                    //跳转到主播页面
                    ARouter.getInstance()
                            .build("/main/announcer")
                            .withString("user_uuid", mBeanList.get(position).getUser_uuid())
                            .navigation();
                    break;
                default:
                    break;
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvEvaluate.setLayoutManager(linearLayoutManager);
        rvEvaluate.setAdapter(newsEvaluateAdapter);
        // Must be in the map before the first request just below.
        mapEvaluate.put("information_uuid", mParam1);
        mIsRefresh = true;
        requestEvaluateList(true);

        rvEvaluate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false when the list cannot move further up, so the
                // host receives true exactly when the list is at its top.
                boolean b = recyclerView.canScrollVertically(-1);
                //返回true说明还能向上滚动，表示没到顶部
                onButtonPressed(!b);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 点赞
     *
     * @param position
     */
    private void operateStar(int position) {
        // Sends a type 2 support toggle for the comment, and flips the local state only when the
        // server answers. For example, support 5 with is_support 0 becomes 6 and 1, and the
        // reverse goes back to 5 and 0. The count is never lowered below 0, and the "star" payload
        // lets the adapter redraw just that part of the row.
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
                    if (dataBean.getSupport() != 0) {
                        dataBean.setSupport(dataBean.getSupport() - 1);
                    }
                }
                newsEvaluateAdapter.notifyItemChanged(position, "star");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here lets the null checks in sendComment and the upload callback skip work
        // once the view is gone.
        if (evaluatePresenter != null) {
            evaluatePresenter.detachView();
            evaluatePresenter = null;
        }
    }

    /**
     * 编辑提交评论弹窗
     */
    public void editEvaluate(int type) {
        // Clears the previous pick so the picker opens without a preselection for this new
        // comment.
        selectList.clear();
        mCommentType = type;
        if (inputHandler == null) {
            inputHandler = new InputHandler(getActivity(), (action, view, replyDialogHolder) -> {
                // Action 0 is treated as the input closing, so the text is kept as a draft for the
                // next open.
                if (action == 0) {
                    mSaveContent = replyDialogHolder.etContent.getText().toString().trim();
                } else {
                    switch (view.getId()) {
                        case R.id.iv_image:
                            openCamera();
                            break;
                        case R.id.tv_send:
                            // 发表
                            String content = replyDialogHolder.etContent.getText().toString().trim();
                            // Blank or whitespace-only text shows a toast and sends nothing.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showShort("请输入评论内容");
                                return;
                            }
                            // The text passes through UIUtil.browConversionBrowText before
                            // sending, and the type comes from the field, not the value captured
                            // when the handler was built.
                            sendComment(mCommentType, UIUtil.browConversionBrowText(content));
                            break;
                        default:
                            break;
                    }
                }

            });
        }
        // Prefills the saved draft, which is empty after a successful post.
        inputHandler.showEvaluateInput(mSaveContent);
    }

    public void recycleViewTop() {
        if (rvEvaluate != null) {
            rvEvaluate.scrollToPosition(0);
        }
    }

    /**
     * 发布评论
     *
     * @param type 1、一级评论（用户直接评论）由information_uuid + comment_content 组成
     *             2、二级评论（用户针对一级评论的内容，进行二次评论）由uuid + comment_content 组成
     */
    private void sendComment(int type, String content) {
        // Nothing is sent once the presenter has been cleared. information_uuid is always
        // included, and the parent uuid only for type 2, taken from oneUUID.
        if (evaluatePresenter != null) {
            Map<String, Object> mapComment = new HashMap<>();
            mapComment.put("information_uuid", mParam1);
            if (type == 2) {
                mapComment.put("uuid", oneUUID);
            }
            mapComment.put("type", type);
            mapComment.put("comment_content", content);
            // With images attached, they are uploaded first and the comment is posted with the
            // returned URL list as img_src. On upload failure a toast is shown, the loading dialog
            // is dismissed and nothing is posted.
            if (inputHandler != null && inputHandler.getImageList().size() != 0) {
                CosUploadUtil.getInstance().uploadPicture(getActivity(),
                        inputHandler.getImageList(), new CosUploadUtil.ImageUpReturnListener() {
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
            } else {
                evaluatePresenter.informationComment(type, mapComment);
            }
        }
    }

    /**
     * 获取一级评论列表数据
     *
     * @param isRefresh 是否刷新 true 刷新 false 加载更多
     */
    private void requestEvaluateList(boolean isRefresh) {
        // Example: after loading page 3, a load-more requests page 4, while a refresh goes back to
        // 1.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        mapEvaluate.put("page_index", page);
        getPresenter().getNewsEvaluateList(mapEvaluate);
    }


    @Override
    public void getEvaluateList(EvaluateListEntity evaluateListEntity) {
        List<EvaluateListEntity.DataBean> dataBeans = evaluateListEntity.getData();
        // A refresh replaces the whole list and shows the empty layout when nothing came back. A
        // load-more appends, or shows a no-more toast on an empty page, and the matching header or
        // footer animation is finished either way.
        if (mIsRefresh) {
            mBeanList.clear();
            if (dataBeans == null || dataBeans.size() == 0) {
                newsEvaluateAdapter.setEmptyView(UIUtil.getView(R.layout.layout_empty_eveluate));
            } else {
                mBeanList.addAll(dataBeans);
            }
            refreshLayout.finishRefresh();
        } else {
            if (dataBeans == null || dataBeans.size() == 0) {
                ToastUtils.showShort("没有更多了");
            } else {
                mBeanList.addAll(dataBeans);
            }
            refreshLayout.finishLoadMore();
        }
        newsEvaluateAdapter.notifyDataSetChanged();
    }

    @Override
    public void getTowEvaluateList(TowEvaluateEntity evaluateTowListEntity) {
        // Results arriving before any reply popup exists are ignored.
        if (towEvaluateAdapter == null) {
            return;
        }
        // Same replace-or-append rule as getEvaluateList, finishing the popup's own refresh
        // layout.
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

        if (evaluateHeadDetailTowHolder != null) {
            // The count shows how many replies are loaded so far, not a server total; two pages of
            // 10 show 20.
            evaluateHeadDetailTowHolder.tvCount.setText(mTowEvaluateList.size() + "条回复");
        }
        towEvaluateAdapter.notifyDataSetChanged();
    }

    @Override
    public void newsEvaluate(int type) {
        // The draft is cleared only when the input dialog exists, together with dismissing it.
        if (inputHandler != null && inputHandler.getBottomDialog() != null) {
            inputHandler.getBottomDialog().dismiss();
            mSaveContent = "";
        }
        ToastUtils.showShort("评论成功！");
        // Type 1 reloads the top-level list from page 1; any other type reloads the replies of
        // oneUUID from page 1.
        if (type == 1) {
            mIsRefresh = true;
            requestEvaluateList(true);
        } else {
            requestTowEvaluateData(oneUUID, true);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The flag must be set before requesting, since getEvaluateList reads it when the answer
        // arrives.
        mIsRefresh = false;
        requestEvaluateList(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mIsRefresh = true;
        requestEvaluateList(true);
    }


    /**
     * 二级评论列表
     */
    private void startTowEvaluate(EvaluateListEntity.DataBean entity, final int positionFirst) {
        // Each call inflates a fresh popup, holder and adapter, all over the same
        // mTowEvaluateList, so the old popup's views are no longer updated.
        towEvaluateHolder = null;
        evaluateHeadDetailTowHolder = null;
        View viewTowEvaluate = UIUtil.getView(R.layout.dialog_tow_comment);
        towEvaluateHolder = new TowEvaluateHolder(viewTowEvaluate);
        towEvaluateHolder.rvEvaluate.setLayoutManager(new LinearLayoutManager(getActivity()));
        towEvaluateAdapter = new TowEvaluateAdapter(R.layout.item_tow_evaluate, mTowEvaluateList);
        // Load-more uses the tapped entity's uuid, while the first page below uses oneUUID, which
        // the item click sets to that same uuid just before.
        towEvaluateHolder.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            requestTowEvaluateData(entity.getUuid(), false);
        });
        towEvaluateHolder.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        towEvaluateHolder.refreshLayout.setEnableRefresh(false);

        towEvaluateHolder.ivEvaluate.setOnClickListener(v -> {
            towEvaluateHolder.rvEvaluate.scrollToPosition(0);
        });
        towEvaluateHolder.tvEditEvaluate.setOnClickListener(v -> {
            //编辑评论弹窗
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
        // INVISIBLE keeps the author tag's space in the header layout.
        evaluateHeadDetailTowHolder.tvAuthor.setVisibility(entity.getIs_author() == 1 ? View.VISIBLE : View.INVISIBLE);
        evaluateHeadDetailTowHolder.tvEvaluateTime.setText(entity.getCreate_time());
        evaluateHeadDetailTowHolder.tvEvaluateStar.setText(String.valueOf(entity.getSupport()));
        evaluateHeadDetailTowHolder.ivStar.setSelected(entity.getIs_support() == 1);
        evaluateHeadDetailTowHolder.tvContent.setText(UIUtil.textConversionBrow(entity.getContent()));
        evaluateHeadDetailTowHolder.ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header star updates at once from the entity's current count, while
                // operateStar changes the entity and list row only after the server answers. For
                // example, support 5 unselected shows 6 and selected right away.
                operateStar(positionFirst);
                if (!evaluateHeadDetailTowHolder.ivStar.isSelected()) {
                    evaluateHeadDetailTowHolder.ivStar.setSelected(true);
                    evaluateHeadDetailTowHolder.tvEvaluateStar.setText(String.valueOf(entity.getSupport() + 1));
                } else {
                    evaluateHeadDetailTowHolder.ivStar.setSelected(false);
                    if (entity.getSupport() != 0) {
                        evaluateHeadDetailTowHolder.tvEvaluateStar.setText(String.valueOf(entity.getSupport() - 1));
                    }
                }
            }
        });

        evaluateHeadDetailTowHolder.tvEvaluateAvatar.setOnClickListener(view -> {
            //跳转到主播页面
            ARouter.getInstance()
                    .build("/main/announcer")
                    .withString("user_uuid", entity.getUser_uuid())
                    .navigation();
        });
        ListImageHolder listImageHolder = new ListImageHolder(getActivity(), evaluateHeadDetailTowHolder.rvImage, entity.getImg_src());
        listImageHolder.showImageList();
        // Because the header is added here, adapter rows sit one below their index in
        // mTowEvaluateList.
        towEvaluateAdapter.addHeaderView(headView);
        towEvaluateHolder.rvEvaluate.setAdapter(towEvaluateAdapter);
        // The popup's dismiss is wired to the close button below.
        final PopupWindow popupWindow = PopupWindowUtil.getInstant().showEvaluatePopup(getActivity(), viewTowEvaluate);
        towEvaluateHolder.ivClose.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        towEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_star:
                    // Here position indexes mTowEvaluateList, the same index the avatar case uses.
                    operateTowStar(position);
                    break;
                case R.id.tv_evaluate_avatar:
                    //跳转到主播页面
                    ARouter.getInstance()
                            .build("/main/announcer")
                            .withString("user_uuid", mTowEvaluateList.get(position).getUser_uuid())
                            .navigation();
                    break;
            }
        });
        // First page of replies, which also clears the previous comment's replies.
        requestTowEvaluateData(oneUUID, true);
    }

    /**
     * 加载二级评论列表数据
     *
     * @param uuid      获取二级评论列表 (uuid:一级评论的uuid)
     * @param IsRefresh true 刷新 false 加载更多
     */
    private void requestTowEvaluateData(String uuid, boolean IsRefresh) {
        // Stored before the request so getTowEvaluateList knows whether to replace or append.
        this.mTowIsRefresh = IsRefresh;
        if (getPresenter() != null) {
            mapTowEvaluate.clear();
            mapTowEvaluate.put("uuid", uuid);
            // A refresh assigns 1, a load-more pre-increments; for example, mTowPage 2 requests
            // page 3.
            mapTowEvaluate.put("page_index", IsRefresh ? mTowPage = 1 : ++mTowPage);
            getPresenter().getNewsTowEvaluateList(mapTowEvaluate);
        }
    }

    /**
     * 点赞二级
     *
     * @param position
     */
    private void operateTowStar(int position) {
        TowEvaluateEntity.ListBean dataBean = mTowEvaluateList.get(position);
        // Clearing drops any uuid or page_index left by a reply-list request, since both share
        // this map.
        mapTowEvaluate.clear();
        mapTowEvaluate.put("uuid", dataBean.getUuid());
        mapTowEvaluate.put("type", 2);
        MainServiceFactory.userSupport(mapTowEvaluate).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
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
                // The +1 skips the header view, so the changed reply's row is the one redrawn.
                towEvaluateAdapter.notifyItemChanged(position + 1);
            }
        });
    }

    /**
     * 图片选择器
     */
    private void openCamera() {
        // Opens the gallery for one to nine compressed images with a camera button, preselecting
        // selectList. The request code 188 must match the check in onActivityResult.
        PictureSelector.create(getActivity())
                // 打开相册 PictureMimeType.ofImage()
                .openGallery(PictureMimeType.ofImage())
                // 最大可选张数
                .maxSelectNum(9)
                // 最小可选张数
                .minSelectNum(1)
                // 每行显示个数
                .imageSpanCount(4)
                // 多选 or 单选
                .selectionMode(PictureConfig.MULTIPLE)
                // 是否可预览图片
                .previewImage(true)
                // 是否可裁剪
                .enableCrop(false)
                // 是否压缩
                .compress(true)
                // 是否开启点击拍照按钮
                .isCamera(true)
                .glideOverride(160, 160)
                // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick delivers no data, leaving the current selection in place.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // The new pick replaces the old one and is pushed into the input handler, whose image
            // list sendComment later uploads.
            selectList = PictureSelector.obtainMultipleResult(data);
            if (inputHandler != null) {
                inputHandler.bindImage(selectList);
            }
        }
    }

    public void onButtonPressed(boolean isTop) {
        // Nothing is reported while the fragment is not attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(isTop);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof VideoInfoFragment.OnFragmentInteractionListener) {
            mListener = (VideoInfoFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
