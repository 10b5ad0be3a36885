/*
 * Shows a paged list of top-level comments for the item whose id arrives as the first argument,
 * lets the user like comments, opens a popup of replies to one comment, and posts new comments or
 * replies with optional images. Each list request sets a refresh flag, builds a page map and goes
 * through the presenter, whose callback (getEvaluateList or getTowEvaluateList) reads that flag to
 * replace or append rows in a list shared with the adapter. Posting runs from editEvaluate through
 * a reused InputHandler to sendComment, optionally uploading images first, and the presenter's
 * newsEvaluate callback then reloads the matching list from page one. Scrolling reports to the
 * host activity whether the list is at its top, and the app bar state switches load-more on and
 * off.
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
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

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
 * VideoEvaluateFragment
 * 视频的评论
 */
public class VideoEvaluateFragment extends BaseFragment<EvaluatePresenter> implements EvaluateView, OnRefreshLoadMoreListener {

    @BindView(R.id.rv_evaluate)
    RecyclerView rvEvaluate;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_bottom_star)
    public ImageView ivBottomStar;
    @BindView(R.id.tv_edit_evaluate)
    TextView tvEditEvaluate;
    @BindView(R.id.ll_layout)
    LinearLayoutCompat newsLinearLayoutCompat;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is told after each scroll state
     * change whether the comment list is at its top.
     */
    private VideoInfoFragment.OnFragmentInteractionListener mListener;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is sent as information_uuid both when loading the list and when posting a comment;
     * it stays null if the fragment was created without arguments.
     */
    private String mParam1;
    private String mParam2;


    private EvaluatePresenter evaluatePresenter;
    private NewsEvaluateAdapter newsEvaluateAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Reused request map for the top-level list: information_uuid is put once in initComponents
     * and page_index is overwritten on every request.
     */
    private Map<String, Object> mapEvaluate = new HashMap<>();

    /**
     * One-based index of the last requested top-level page.
     */
    private int page = 1;
    /**
     * Read by getEvaluateList to choose between replacing and appending rows; it must be set
     * before each request because the response carries no such flag.
     */
    private boolean mIsRefresh = true;
    /**
     * Backing list of newsEvaluateAdapter; it is only cleared and refilled in place, so the
     * adapter keeps pointing at the same list.
     */
    private List<EvaluateListEntity.DataBean> mBeanList = new ArrayList<>();
    /**
     * Reply rows, shared by every reply popup: each popup's new TowEvaluateAdapter wraps this same
     * list.
     */
    private List<TowEvaluateEntity.ListBean> mTowEvaluateList = new ArrayList<>();
    /**
     * Id of the comment whose reply popup was opened last; replies are posted to it (type 2) and
     * reloaded from it after posting.
     */
    public String oneUUID;

    /**
     * The adapter and both holders are replaced each time a reply popup opens; getTowEvaluateList
     * does nothing while no popup has ever been opened.
     */
    private TowEvaluateAdapter towEvaluateAdapter;
    private TowEvaluateHolder towEvaluateHolder;
    private EvaluateHeadDetailTowHolder evaluateHeadDetailTowHolder;
    private boolean mTowIsRefresh = true;

    private int mTowPage = 1;
    /**
     * Images picked in the gallery; passed back to the picker as the preselection and cleared each
     * time the input is opened.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Shared by reply list requests and reply likes; each of them clears it before filling it.
     */
    private Map<String, Object> mapTowEvaluate = new ArrayMap<>();

    /**
     * Created lazily on the first editEvaluate call and then reused for both top-level comments
     * and replies.
     */
    private InputHandler inputHandler;
    /**
     * Draft text kept when the input closes without sending, shown again on the next open, and
     * reset to empty after a successful post.
     */
    private String mSaveContent = "";
    // 当前输入框对应的评论类型，输入框会被复用
    private int mCommentType = 1;

    /**
     * Supplies an EvaluatePresenter to the base fragment; list requests go through getPresenter(),
     * while posting uses the separate evaluatePresenter created in initComponents.
     */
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
     * @return A new instance of fragment VideoEvaluateFragment.
     */
    public static VideoEvaluateFragment newInstance(String param1, String param2) {
        // param1 becomes the information_uuid of every request.
        VideoEvaluateFragment fragment = new VideoEvaluateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_evaluate;
    }

    @Override
    protected void initComponents() {
        // The app bar lives in the host activity and may be absent, hence the null check;
        // load-more is enabled only while it is fully collapsed, so the footer cannot page while
        // the header is expanded or partly expanded.
        AppBarLayout abLayout = getActivity().findViewById(R.id.ab_layout);
        if (abLayout != null) {
            abLayout.addOnOffsetChangedListener(new AppBarLayoutStateChangeListener() {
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
        // Used for posting comments; onDestroyView detaches and nulls it, and the null checks in
        // sendComment and the upload callback rely on that.
        evaluatePresenter = new EvaluatePresenter();
        evaluatePresenter.attach(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-to-refresh is off, so only the footer pages; reloading after a post calls
        // requestEvaluateList directly.
        refreshLayout.setEnableRefresh(false);

        newsEvaluateAdapter = new NewsEvaluateAdapter(R.layout.item_news_evaluate, mBeanList);
        // oneUUID is recorded before the popup opens because startTowEvaluate requests the first
        // page of replies with it.
        newsEvaluateAdapter.setOnItemClickListener((adapter, view, position) -> {
            oneUUID = mBeanList.get(position).getUuid();
            startTowEvaluate(mBeanList.get(position), position);

        });

        // The avatar opens the announcer route with the commenter's user uuid; the star toggles
        // the like.
        newsEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_evaluate_avatar:
                    ARouter.getInstance().build("/main/announcer").withString("user_uuid", mBeanList.get(position).getUser_uuid()).navigation();
                    break;
                case R.id.ll_star:
                    operateStar(position);
                    break;
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvEvaluate.setLayoutManager(linearLayoutManager);
        rvEvaluate.setAdapter(newsEvaluateAdapter);

        // The item id must be in the map before the first page is requested.
        mapEvaluate.put("information_uuid", mParam1);
        mIsRefresh = true;
        requestEvaluateList(true);

        rvEvaluate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(-1) is false only when the list cannot scroll further up,
                // i.e. its first row is fully shown.
                boolean isTop = !recyclerView.canScrollVertically(-1);
                onButtonPressed(isTop);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Sends a like toggle with type 2 and the comment's uuid; on success the row's state is
     * flipped locally and the count adjusted without going below zero (a liked comment with 5
     * likes drops to 4; an unliked toggle at 0 stays 0), then only that row is rebound with the
     * "star" payload.
     */
    private void operateStar(int position) {
        final EvaluateListEntity.DataBean dataBean = mBeanList.get(position);
        Map<String, Object> map = new ArrayMap<>();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 2);
        MainServiceFactory.userSupport(map)
                .subscribe(new CommonSubscriber<String, OperateTipEntity>(this,
                        OperateTipEntity.class) {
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
        if (evaluatePresenter != null) {
            evaluatePresenter.detachView();
            evaluatePresenter = null;
        }
    }


    /**
     * The evaluate icon jumps to the top; the edit box requires a login, otherwise
     * tokenInvalidOperate runs and no input is shown.
     */
    @OnClick({R.id.tv_edit_evaluate, R.id.iv_bottom_evaluate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bottom_evaluate:
                rvEvaluate.scrollToPosition(0);
                break;
            case R.id.tv_edit_evaluate:
                if (!TellazoApplication.isLogin()) {
                    TellazoApplication.getContext().tokenInvalidOperate();
                    return;
                }
                editEvaluate(1);
                break;
            default:
                break;
        }
    }

    /**
     * 发表评论
     *
     * @param type 评论类型
     */
    public void editEvaluate(int type) {
        // The input callback is built only once, so it reads mCommentType at send time rather than
        // capturing a type; calling this with 1 or 2 retargets the same dialog.
        selectList.clear();
        mCommentType = type;
        if (inputHandler == null) {
            inputHandler = new InputHandler(getActivity(), (event, clickedView, replyDialogHolder) -> {
                // 0 时只保存当前输入的内容
                if (event == 0) {
                    mSaveContent = replyDialogHolder.etContent.getText().toString().trim();
                } else {
                    switch (clickedView.getId()) {
                        case R.id.iv_image:
                            openCamera();
                            break;
                        case R.id.tv_send:
                            String content = replyDialogHolder.etContent.getText().toString().trim();
                            // Text that is empty after trimming shows a toast and sends nothing.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showShort("请输入评论内容");
                                return;
                            }
                            sendComment(mCommentType, UIUtil.browConversionBrowText(content));

                            break;
                    }
                }
            });
        }
        inputHandler.showEvaluateInput(mSaveContent);
    }

    /**
     * Builds the post map from information_uuid, type and content, adding the parent comment's
     * uuid for a reply (type 2); without images it posts at once, otherwise it uploads the images
     * and posts with their URLs as img_src, and the result comes back through newsEvaluate;
     * nothing happens once evaluatePresenter has been nulled.
     */
    private void sendComment(int type, String content) {
        if (evaluatePresenter != null) {
            Map<String, Object> mapComment = new HashMap<>();
            mapComment.put("information_uuid", mParam1);
            if (type == 2) {
                mapComment.put("uuid", oneUUID);
            }
            mapComment.put("type", type);
            mapComment.put("comment_content", content);
            if (inputHandler == null || inputHandler.getImageList().size() == 0) {
                evaluatePresenter.informationComment(type, mapComment);
            } else {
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
                                // On upload failure nothing is posted and the input dialog is not
                                // dismissed here.
                                dismissLoadingDialog();
                            }
                        });
            }


        }
    }

    /**
     * Refresh resets to page 1; load-more asks for the next page, so after pages 1 and 2 it
     * requests 3; callers set mIsRefresh to the same value first.
     */
    private void requestEvaluateList(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        mapEvaluate.put("page_index", page);
        getPresenter().getNewsEvaluateList(mapEvaluate);
    }

    /**
     * A refresh clears the rows and shows the empty layout when nothing comes back; a load-more
     * that returns nothing shows "no more" and keeps the rows; either way the matching footer or
     * header animation is finished and the whole list rebound.
     */
    @Override
    public void getEvaluateList(EvaluateListEntity evaluateListEntity) {
        List<EvaluateListEntity.DataBean> dataBeans = evaluateListEntity.getData();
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

    /**
     * Same replace-or-append rule as the top-level list, applied to the open popup; the header
     * count is the number of reply rows loaded so far, so two full pages of 10 show "20条回复".
     */
    @Override
    public void getTowEvaluateList(TowEvaluateEntity evaluateTowListEntity) {
        if (towEvaluateAdapter == null) {
            return;
        }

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
            evaluateHeadDetailTowHolder.tvCount.setText(mTowEvaluateList.size() + "条回复");
        }
        towEvaluateAdapter.notifyDataSetChanged();

    }

    /**
     * After a successful post the input is closed and the draft cleared; type 1 reloads the
     * top-level list from page 1, any other type reloads the replies of oneUUID from page 1.
     */
    @Override
    public void newsEvaluate(int type) {
        if (inputHandler != null && inputHandler.getBottomDialog() != null) {
            inputHandler.getBottomDialog().dismiss();
            mSaveContent = "";
        }
        ToastUtils.showShort("评论成功！");
        if (type == 1) {
            mIsRefresh = true;
            requestEvaluateList(true);
        } else {
            requestTowEvaluateData(oneUUID, true);
        }
    }

    /**
     * The flag is set before the request because getEvaluateList reads it when the response
     * arrives.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mIsRefresh = false;
        requestEvaluateList(false);
    }

    /**
     * Same order as onLoadMore: flag first, then request.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mIsRefresh = true;
        requestEvaluateList(true);
    }


    /**
     * 二级评论弹框
     */
    private void startTowEvaluate(EvaluateListEntity.DataBean dataBeans, int positionFirst) {
        // Builds a fresh popup on every open: a new adapter over the shared reply list, a header
        // showing the parent comment, load-more that pages the parent's replies, and a first-page
        // request for oneUUID, which the item click has just set to the same comment.
        towEvaluateHolder = null;
        evaluateHeadDetailTowHolder = null;
        View viewTowEvaluate = UIUtil.getView(R.layout.dialog_tow_comment);
        towEvaluateHolder = new TowEvaluateHolder(viewTowEvaluate);

        towEvaluateHolder.rvEvaluate.setLayoutManager(new LinearLayoutManager(getActivity()));
        towEvaluateAdapter = new TowEvaluateAdapter(R.layout.item_tow_evaluate, mTowEvaluateList);

        towEvaluateHolder.refreshLayout.setOnLoadMoreListener(
                refreshLayout -> requestTowEvaluateData(dataBeans.getUuid(), false));
        towEvaluateHolder.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        towEvaluateHolder.refreshLayout.setEnableRefresh(false);
        // The evaluate icon scrolls the reply list back to its top.
        towEvaluateHolder.ivEvaluate.setOnClickListener(view -> towEvaluateHolder.rvEvaluate.scrollToPosition(0));
        // Replying needs a login and then opens the shared input with type 2, so the post goes to
        // oneUUID.
        towEvaluateHolder.tvEditEvaluate.setOnClickListener(view -> {
            if (!TellazoApplication.isLogin()) {
                TellazoApplication.getContext().tokenInvalidOperate();
                return;
            }
            editEvaluate(2);
        });

        View headView = UIUtil.getView(R.layout.item_head_tow_evaluate);
        evaluateHeadDetailTowHolder = new EvaluateHeadDetailTowHolder(headView);
        PicUtil.setHeadPhoto(evaluateHeadDetailTowHolder.tvEvaluateAvatar, dataBeans.getAvatar());
        evaluateHeadDetailTowHolder.tvEvaluateName.setText(dataBeans.getName());
        evaluateHeadDetailTowHolder.tvAuthor.setVisibility(dataBeans.getIs_author() == 1 ? View.VISIBLE : View.INVISIBLE);

        evaluateHeadDetailTowHolder.tvEvaluateTime.setText(dataBeans.getCreate_time());
        evaluateHeadDetailTowHolder.tvEvaluateStar.setText(String.valueOf(dataBeans.getSupport()));

        evaluateHeadDetailTowHolder.ivStar.setSelected(dataBeans.getIs_support() == 1);
        evaluateHeadDetailTowHolder.tvContent.setText(UIUtil.textConversionBrow(dataBeans.getContent()));
        // Sends the like for the parent row through operateStar, which updates the main list only
        // when the response arrives, while the header icon and count change at once from the count
        // at click time: 3 likes not selected shows 4, selected shows 2, and a count of 0 is left
        // unchanged.
        evaluateHeadDetailTowHolder.ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateStar(positionFirst);
                if (!evaluateHeadDetailTowHolder.ivStar.isSelected()) {
                    evaluateHeadDetailTowHolder.ivStar.setSelected(true);
                    evaluateHeadDetailTowHolder.tvEvaluateStar.setText(dataBeans.getSupport() + 1 + "");
                } else {
                    evaluateHeadDetailTowHolder.ivStar.setSelected(false);
                    if (dataBeans.getSupport() != 0) {
                        evaluateHeadDetailTowHolder.tvEvaluateStar.setText(dataBeans.getSupport() - 1 + "");
                    }
                }
            }

        });
        evaluateHeadDetailTowHolder.tvEvaluateAvatar.setOnClickListener(view -> ARouter.getInstance().build("/main/announcer").withString("user_uuid", dataBeans.getUser_uuid()).navigation());
        ListImageHolder listImageHolder = new ListImageHolder(getActivity(), evaluateHeadDetailTowHolder.rvImage, dataBeans.getImg_src());
        listImageHolder.showImageList();
        // The header is added before the adapter is set, so each reply row sits one position after
        // its data index, which operateTowStar accounts for.
        towEvaluateAdapter.addHeaderView(headView);
        towEvaluateHolder.rvEvaluate.setAdapter(towEvaluateAdapter);
        // The close button dismisses the popup returned here.
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showEvaluatePopup(getActivity(), viewTowEvaluate);
        towEvaluateHolder.ivClose.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // Reply avatars open the announcer route; the star toggles the like on that reply.
        towEvaluateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_evaluate_avatar:
                    ARouter.getInstance().build("/main/announcer").withString("user_uuid", mTowEvaluateList.get(position).getUser_uuid()).navigation();
                    break;
                case R.id.ll_star:
                    operateTowStar(position);
                    break;
            }
        });
        // oneUUID equals dataBeans' uuid here because the item click set it just before calling
        // this method.
        requestTowEvaluateData(oneUUID, true);
    }

    /**
     * The flag is stored even when no presenter is available; the map is cleared first because
     * operateTowStar reuses it, and the page goes to 1 on refresh or from n to n+1 on load-more.
     */
    private void requestTowEvaluateData(String uuid, boolean isRefresh) {
        mTowIsRefresh = isRefresh;
        if (getPresenter() != null) {
            mapTowEvaluate.clear();
            mapTowEvaluate.put("uuid", uuid);
            mTowPage = isRefresh ? 1 : mTowPage + 1;
            mapTowEvaluate.put("page_index", mTowPage);
            getPresenter().getNewsTowEvaluateList(mapTowEvaluate);
        }
    }

    /**
     * Same toggle rule as operateStar but for a reply; it clears the shared map, which the next
     * reply list request clears and refills anyway.
     */
    private void operateTowStar(int position) {
        final TowEvaluateEntity.ListBean dataBean = mTowEvaluateList.get(position);
        mapTowEvaluate.clear();
        mapTowEvaluate.put("uuid", dataBean.getUuid());
        mapTowEvaluate.put("type", 2);
        MainServiceFactory.userSupport(mapTowEvaluate)
                .subscribe(new CommonSubscriber<String, OperateTipEntity>(this,
                        OperateTipEntity.class) {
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
                        // 列表带一个头部，位置需要加一
                        towEvaluateAdapter.notifyItemChanged(position + 1);
                    }
                });
    }


    /**
     * Opens the gallery with camera entry for up to 9 images, preselecting the current selection
     * and compressing images of 100 kB or more; the result returns with request code 188.
     */
    private void openCamera() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .isCamera(true)// 是否显示拍照按钮
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖动
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪网格
                .selectionMedia(selectList)// 传入已选图片
                .previewEggs(false)// 预览图片 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Ignores missing data and cancelled results; on code 188 the new selection replaces the old
     * one and is shown in the input dialog if it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                selectList = PictureSelector.obtainMultipleResult(data);
                if (inputHandler != null) {
                    inputHandler.bindImage(selectList);
                }

            }
        }
    }

    /**
     * Forwards the at-top state to the host only while attached.
     */
    public void onButtonPressed(boolean isTop) {
        if (mListener != null) {
            mListener.onFragmentInteraction(isTop);
        }
    }

    /**
     * The host activity must implement the listener; any other host makes attaching throw a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoInfoFragment.OnFragmentInteractionListener) {
            mListener = (VideoInfoFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the host stops onButtonPressed from reaching a detached activity.
        super.onDetach();
        mListener = null;
    }
}
