/*
 * Shows content-search results: a horizontal strip of matching users in a list header, above a
 * paged list of posts with pull-to-refresh and load-more. The keyword starts from the first
 * argument. When HomeSearchActivity reports a new search, the keyword is replaced and page 1 is
 * reloaded, but only while the fragment is visible. Child clicks on a row start collect, like,
 * share or profile actions; after a successful request, the row's bean is changed in place and the
 * adapter is told about the header-shifted position. Collect folders and complaint reasons are
 * loaded once at start for the collect popup and the share dialog. The EventBus subscription runs
 * from initComponents to onDestroyView and keeps the last-opened post in step with
 * UpdateItemEvent.
 */
package cn.tellazo.templates.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.adapter.home.HomeSearchListAdapter;
import cn.tellazo.templates.adapter.home.SearchHeadUserAdapter;
import cn.tellazo.templates.base.BaseNewsFragment;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.InformationEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SearchContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchContentFragment extends BaseNewsFragment implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * param1 is the first search keyword; mKeyWord, sent and passed on to the user list screen,
     * starts from it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request map of the search, reused across its calls: requestData() overwrites only page_index
     * and keyword.
     */
    private Map<String, Object> map = new ArrayMap<>();


    private String mParam1;
    private String mParam2;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private HomeSearchListAdapter homeSearchListAdapter;
    /**
     * Page index starts at 1. A refresh resets it to 1, and each load-more adds one before its
     * request is sent, which a failed load-more takes back.
     */
    private int page = 1;
    private String mKeyWord = "";
    /**
     * Post rows behind homeSearchListAdapter. An index here equals the click position the adapter
     * reports, and the adapter position is that index plus one, because of the header.
     */
    private List<InformationEntity.DataBean> beanList = new ArrayList<>();
    private SearchHeadUserAdapter searchHeadUserAdapter;
    /**
     * Data for the header strip, replaced only on a refresh; load-more leaves it as it is.
     */
    private List<InformationEntity.UserBean> userBeans = new ArrayList<>();
    private View headView;
    /**
     * The user's collect folders shown in the collect popup; stays empty when not logged in.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();
    /**
     * Complaint reasons handed to the share dialog; empty until requestReport answers.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();
    /**
     * Index in beanList of the post last opened through jumpPage; onUpdateItemEvent reads it.
     */
    private int mPosition = 0;
    /**
     * One instance, reused for every jump and overwritten with the clicked post's state before
     * navigation.
     */
    private TransferNewsEntity mTransferNewsEntity;

    public SearchContentFragment() {
        // Required empty public constructor
    }


    public static SearchContentFragment newInstance(String param1, String param2) {
        SearchContentFragment fragment = new SearchContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_content;
    }

    @Override
    protected void initComponents() {
        // The matching unregister is in onDestroyView, so each view creation must pass through
        // here once.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // With no arguments, mParam1 stays null, and so does the keyword until the activity
        // reports a search.
        mKeyWord = mParam1;

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        headView = UIUtil.getView(R.layout.item_layout_home_search_view);
        RecyclerView rvHeadList = headView.findViewById(R.id.rv_list);
        ImageView ivMore = headView.findViewById(R.id.iv_more);
        // mKeyWord is read at click time, so the user list opens with the latest search rather
        // than the first one.
        ivMore.setOnClickListener(v -> ARouter.getInstance().build("/main/search_user_list").withString("KeyWord", mKeyWord).navigation());
        searchHeadUserAdapter = new SearchHeadUserAdapter(R.layout.item_search_home_head, userBeans);
        // The position here is in userBeans, the header strip's own list.
        searchHeadUserAdapter.setOnItemClickListener((adapter, view, position) -> ARouter.getInstance().build("/main/announcer").withString("user_uuid", userBeans.get(position).getUuid()).navigation());
        rvHeadList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvHeadList.setAdapter(searchHeadUserAdapter);
        homeSearchListAdapter = new HomeSearchListAdapter(beanList);
        // This header is the reason every notifyItemChanged in this class adds one to a beanList
        // index.
        homeSearchListAdapter.setHeaderView(headView);
        homeSearchListAdapter.setOnItemChildClickListener(this);
        homeSearchListAdapter.setOnItemClickListener((adapter, view, position) -> {
            jumpPage(position);
        });
        rvList.setAdapter(homeSearchListAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.addOnChildAttachStateChangeListener(this);
        // The cast requires the host to be HomeSearchActivity; any other host throws
        // ClassCastException here.
        HomeSearchActivity homeSearchActivity = (HomeSearchActivity) getActivity();
        homeSearchActivity.setOnActivityDataChangedListener(this::searchContent);
        // The three requests run independently and may answer in any order.
        requestData(true);
        requestListData();
        requestReport();
    }

    /**
     * Records the position and copies the post's like, collect and follow state into the shared
     * transfer entity. It then routes by type: 1 to the video detail, 2 to the image screen, 3 to
     * the image-text detail. Any other type fills the entity but opens nothing.
     */
    private void jumpPage(int position) {
        mPosition = position;
        InformationEntity.DataBean dataBean = beanList.get(position);
        if(mTransferNewsEntity == null){
            mTransferNewsEntity = new TransferNewsEntity();
        }
        mTransferNewsEntity.setUuid(dataBean.getUuid());
        mTransferNewsEntity.setSupport(dataBean.getSupport());
        mTransferNewsEntity.setIs_collection(dataBean.getIs_collect());
        mTransferNewsEntity.setIs_follow(dataBean.getIsfollow());
        mTransferNewsEntity.setIs_support(dataBean.getIs_support());
        switch (dataBean.getType()) {
            case 1:
                ARouter.getInstance().build("/main/detail_video")
                        .withString("uuid", dataBean.getUuid())
                        .withObject("bean", mTransferNewsEntity)
                        .withString("share_uuid",dataBean.getUser_uuid())
                        .navigation();
                break;
            case 2:
                ARouter.getInstance().build("/main/release_image_new")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid",dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity).navigation();
                break;
            case 3:
                ARouter.getInstance().build("/main/detail_image_text")
                        .withString("uuid", dataBean.getUuid())
                        .withObject("bean", mTransferNewsEntity)
                        .withString("share_uuid",dataBean.getUser_uuid())
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * While hidden, only the keyword is stored; the shown results stay until the next refresh.
     */
    private void searchContent(String content) {
        mKeyWord = content;
        if (isVisibleToUser)
            requestData(true);
    }

    /**
     * A refresh replaces both the user strip and the posts. A load-more appends posts only. The
     * shared map carries the page and the keyword in effect at send time.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }
        map.put("page_index", page);
        map.put("keyword", mKeyWord);
        MainServiceFactory.informationSearch(map).subscribe(new CommonSubscriber<String, InformationEntity>(this, InformationEntity.class) {
            @Override
            public void onResult(InformationEntity informationEntity) {
                if (isRefresh) {
                    userBeans.clear();
                    beanList.clear();
                    userBeans.addAll(informationEntity.getUser());
                    // The header strip is hidden when the search matched no users.
                    if (userBeans.size() == 0 || headView == null) {
                        headView.setVisibility(View.GONE);
                    } else {
                        headView.setVisibility(View.VISIBLE);
                    }
                    beanList.addAll(informationEntity.getData());
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                } else {
                    // An empty load-more page still counts. For example, if page 4 comes back
                    // empty, page stays 4 and the next load-more asks for 5.
                    if (informationEntity.getData().size() == 0) {
                        ToastUtils.showShort("没有更多了");
                    } else {
                        beanList.addAll(informationEntity.getData());
                    }
                    if (refreshLayout != null)
                        refreshLayout.finishLoadMore();
                }
                // Refresh and load-more both redraw the whole list, not a range.
                if (homeSearchListAdapter != null) {
                    homeSearchListAdapter.notifyDataSetChanged();
                }
                if (searchHeadUserAdapter != null) {
                    searchHeadUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // The failed page is asked for again by the next load-more, and the header or
                // footer is put away so that the user can pull or load again.
                if (!isRefresh) {
                    page -= 1;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        requestData(true);
    }

    /**
     * position indexes beanList; the header is already left out of it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_collect:
                // An uncollected post opens the folder popup. A collected one is cancelled at once
                // with status 0 and no popup to dismiss.
                if (beanList.get(position).getIs_collect() == 0) {
                    collectRecording(position);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", beanList.get(position).getUuid());
                    map.put("is_product", 0);
                    map.put("type", beanList.get(position).getType());
                    map.put("status", 0);
                    requestCollect(position, null, map);
                }
                break;
            case R.id.ll_star://点赞
                star(position);
                break;
            case R.id.ll_evaluate:
                jumpPage(position);
                break;
            case R.id.ll_share://分享
                InformationEntity.DataBean dataBean = beanList.get(position);
                // If requestReport has not answered yet, the share dialog gets an empty complaint
                // list.
                new ShareUtil(getActivity()).showShare(dataBean.getUuid(), dataBean.getTitle(), dataBean.getContent(), complaintList);
                break;
            // The avatar and the name both open the poster's page, using the post's user_uuid.
            case R.id.iv_head_image:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", beanList.get(position).getUser_uuid())
                        .navigation();
                break;
            case R.id.tv_name:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", beanList.get(position).getUser_uuid())
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a popup listing entityList as folders. Complete needs a selected folder uuid. Status
     * follows the current state: is_collect 1 sends 0 and anything else sends 1, so a second tap
     * on an already-collected post cancels it.
     */
    private void collectRecording(int position) {
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(getActivity(), view);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);
        tvComplete.setOnClickListener(v -> {
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID);
            map.put("other_uuid", beanList.get(position).getUuid());
            map.put("is_product", 0);
            map.put("type", beanList.get(position).getType());
            if (beanList.get(position).getIs_collect() == 1) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(position, popupWindow, map);
        });
        // Opens the screen that creates a folder and closes this popup; the new folder is not
        // added to this popup's list.
        tvAdd.setOnClickListener(v -> {
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On success the local flag is flipped from its current value rather than from the map's
     * status. For example, is_collect 0 becomes 1 and shows the success toast. popupWindow is null
     * when cancelling straight from the row.
     */
    private void requestCollect(int position, PopupWindow popupWindow, Map<String, Object> map) {
        MainServiceFactory.addCollect(map).subscribe(new AbstractDialogSubscriber<String>((BaseView) getActivity()) {
            @Override
            public void onResult(String s) {
                if (beanList.get(position).getIs_collect() == 1) {
                    ToastUtils.showShort("取消成功!");
                    beanList.get(position).setIs_collect(0);
                } else {
                    ToastUtils.showShort("收藏成功！");
                    beanList.get(position).setIs_collect(1);
                }
                if (homeSearchListAdapter != null) {
                    // The "collect" payload lets the adapter rebind only the collect part of that
                    // row.
                    homeSearchListAdapter.notifyItemChanged(position + 1, "collect");
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * When not logged in, no request is sent and the collect popup lists no folders.
     */
    private void requestListData() {
        if (!TellazoApplication.isLogin()) {
            return;
        }
        MainServiceFactory.collectList(0).subscribe(new CommonSubscriber<String, CollectContentEntity>(this, CollectContentEntity.class) {
            @Override
            public void onResult(CollectContentEntity collectContentEntity) {
                entityList.clear();
                entityList.addAll(collectContentEntity.getData());
            }
        });
    }


    private void requestReport() {
        MainServiceFactory.complaintLists().subscribe(new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
            @Override
            public void onResult(ComplaintEntity entity) {
                complaintList.clear();
                complaintList.addAll(entity.getData());
            }
        });
    }

    /**
     * 点赞
     *
     * @param position
     */
    private void star(int position) {
        // The like state changes only after the server answers. For example, support 10 with
        // is_support 0 becomes 11 with is_support 1, and a second tap brings it back to 10 and 0.
        // The toast shows the server's own message.
        InformationEntity.DataBean dataBean = beanList.get(position);
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 1);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                if (dataBean.getIs_support() == 0) {
                    dataBean.setIs_support(1);
                    dataBean.setSupport(dataBean.getSupport() + 1);
                } else {
                    dataBean.setIs_support(0);
                    dataBean.setSupport(dataBean.getSupport() - 1);
                }
                // The "star" payload asks for a partial rebind of the like area.
                homeSearchListAdapter.notifyItemChanged(position + 1, "star");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {
        // Applies only to the item at mPosition, the one last opened through jumpPage, and only
        // while it is the post the event names: an answer for a post opened elsewhere, or one that
        // arrives when the list no longer holds that post there, is left alone. Nothing changes
        // when the event carries no entity.
        InformationEntity.DataBean dataBean = mPosition < beanList.size() ? beanList.get(mPosition) : null;
        TransferNewsEntity entity = updateItemEvent.getTransferNewsEntity();
        if (entity != null && dataBean != null && dataBean.getUuid().equals(entity.getUuid())) {
            dataBean.setSupport(entity.getSupport());
            dataBean.setIs_support(entity.getIs_support());
            dataBean.setIsfollow(entity.getIs_follow());
            dataBean.setIs_collect(entity.getIs_collection());
            if (homeSearchListAdapter != null) {
                // the list has a header view, so adapter positions are shifted by one
                homeSearchListAdapter.notifyItemChanged(mPosition + 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This balances the register in initComponents; without it, events would still reach this
        // fragment after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Supplies the post list to the supertype, which declares this method.
        return rvList;
    }
}
