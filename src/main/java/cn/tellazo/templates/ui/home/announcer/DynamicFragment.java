/*
 * Shows one user's posts as a paged list, with the user id taken from the first fragment argument,
 * using load-more only since pull-to-refresh is turned off. Setup is deferred to
 * onFragmentFirstVisible, which builds the list and starts three requests: the first page of
 * posts, the viewer's collect folders (only when logged in), and the complaint list handed to the
 * share dialog. Tapping a row opens a detail screen chosen by post type and remembers that row;
 * when an UpdateItemEvent comes back, the row's like, follow and collect state is copied from it.
 * Row child views handle collecting, liking, sharing and opening the author page, and inline video
 * players are released when their row scrolls away or the fragment pauses.
 */
package cn.tellazo.templates.ui.home.announcer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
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
import cn.tellazo.templates.adapter.DynamicListAdapter;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.base.BaseNewsFragment;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.DynamicEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicFragment extends BaseNewsFragment implements OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, RecyclerView.OnChildAttachStateChangeListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private DynamicListAdapter dynamicListAdapter;
    private List<DynamicEntity.InformationBean> informationBeans = new ArrayList<>();
    /**
     * Shared request map for requestData and star; each of them clears it first so keys from the
     * other call do not leak into the request.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * The viewer's collect folders, shown in the collect popup; it stays empty when not logged in
     * or before the request returns.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();
    /**
     * Complaint entries passed to the share dialog; empty until requestReport's response arrives.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();
    /**
     * One transfer object reused for every row opened; its fields are overwritten on each
     * jumpPage.
     */
    private TransferNewsEntity mTransferNewsEntity;
    private String mParam1;
    private String mParam2;
    /**
     * Index of the row most recently opened, which onUpdateItemEvent uses to find the row to
     * update.
     */
    private int mPosition = 0;
    private int page = 1;

    public DynamicFragment() {
    }

    public static DynamicFragment newInstance(String param1, String param2) {
        DynamicFragment fragment = new DynamicFragment();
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
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initComponents() {
        // Only EventBus registration happens here; the list is built later, on first visibility,
        // and onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFragmentFirstVisible() {
        refreshLayout.setOnLoadMoreListener(this);
        // With refresh disabled, requestData(true) runs only once, from this method, and later
        // pages come from load-more.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        dynamicListAdapter = new DynamicListAdapter(informationBeans);
        dynamicListAdapter.setOnItemChildClickListener(this);
        dynamicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            jumpPage(position);
        });

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(dynamicListAdapter);

        // Lets onChildViewDetachedFromWindow stop a video whose row leaves the screen.
        rvList.addOnChildAttachStateChangeListener(DynamicFragment.this);

        // The three requests are independent and may complete in any order; each fills only its
        // own list.
        requestData(true);
        requestListData();
        requestReport();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvList;
    }

    /**
     * page starts at 1. A refresh resets it to 1, and load-more increments it before sending, so
     * the first load-more asks for page 2; a failed load-more takes it back.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.clear();
        // The user id from the first argument selects whose posts are listed; type is fixed to 1
        // for this feed.
        map.put("user_uuid", mParam1);
        map.put("type", 1);
        map.put("page_index", page);
        MainServiceFactory.personCenter(map)
                .subscribe(new CommonSubscriber<String, DynamicEntity>(this, DynamicEntity.class) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addNetworkRequest(d);
                    }

                    @Override
                    public void onResult(DynamicEntity dynamicEntity) {
                        List<DynamicEntity.InformationBean> beanList = dynamicEntity.getInformation();
                        if (isRefresh) {
                            informationBeans.clear();
                            // A first page with no items leaves the list empty and installs an
                            // empty view with a "no posts" message instead of rows.
                            if (beanList.size() == 0) {
                                //空页面
                                View emptyView = UIUtil.getView(R.layout.empty_no_goods);
                                ((TextView) emptyView.findViewById(R.id.tv_text)).setText("还没有资讯哦！");
                                dynamicListAdapter.setEmptyView(emptyView);
                            } else {
                                informationBeans.addAll(beanList);
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            // An empty load-more page only shows a toast; page is not taken back
                            // here, unlike in onFailure.
                            if (beanList.size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                informationBeans.addAll(beanList);
                            }
                            refreshLayout.finishLoadMore();
                        }
                        // Both the refresh and the load-more paths rebind the whole list after the
                        // backing data changes.
                        dynamicListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The failed page is asked for again by the next load-more, which the
                        // finished footer lets the user start.
                        if (!isRefresh) {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_collect:
                // An uncollected post opens the folder picker, while a collected one is
                // uncollected at once with status 0 and no folder id.
                if (informationBeans.get(position).getIs_collection() == 0) {
                    collectRecording(position);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", informationBeans.get(position).getUuid());
                    map.put("is_product", 0);
                    map.put("type", informationBeans.get(position).getType());
                    map.put("status", 0);
                    // No popup was shown on this path, so requestCollect has nothing to dismiss.
                    requestCollect(position, null, map);
                }
                break;
            // The avatar and the name both open the author page for the row's user_uuid.
            case R.id.iv_head_image:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid",
                                informationBeans.get(position).getUser_uuid())
                        .navigation();
                break;
            case R.id.ll_evaluate:
                jumpPage(position);
                break;
            case R.id.ll_share:
                DynamicEntity.InformationBean dataBean = informationBeans.get(position);
                // The share dialog receives whatever complaintList holds at this moment, which may
                // still be empty.
                new ShareUtil(getActivity()).showShare(dataBean.getUuid(), dataBean.getTitle(), dataBean.getContent(), complaintList);
                break;
            case R.id.ll_star:
                star(position);
                break;
            case R.id.tv_name:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid",
                                informationBeans.get(position).getUser_uuid())
                        .navigation();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Rows without a player return null here; only the row whose data source holds the
        // currently playing URL stops playback when detached.
        Jzvd jzvd = view.findViewById(R.id.video_player);
        if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
            // keep playing while the player is in full screen
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing video stops whenever the fragment pauses, full screen or not.
        Jzvd.releaseAllVideos();
    }

    private void jumpPage(int position) {
        // Stored before navigating so the update event sent back from the detail screen targets
        // this row.
        this.mPosition = position;
        DynamicEntity.InformationBean dataBean = informationBeans.get(position);
        if (mTransferNewsEntity == null) {
            mTransferNewsEntity = new TransferNewsEntity();
        }
        // The detail screen receives the row's current counters and flags through this object
        // under the key "bean".
        mTransferNewsEntity.setUuid(dataBean.getUuid());
        mTransferNewsEntity.setSupport(dataBean.getSupport());
        mTransferNewsEntity.setIs_collection(dataBean.getIs_collection());
        mTransferNewsEntity.setIs_follow(dataBean.getIs_follow());
        mTransferNewsEntity.setIs_support(dataBean.getIs_support());
        // A type outside 1 to 3 opens nothing, though mPosition and the transfer object have
        // already been updated.
        switch (dataBean.getType()) {
            case 1://视频
                ARouter.getInstance().build("/main/detail_video")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .navigation();
                break;
            case 2://图集
                ARouter.getInstance().build("/main/release_image_new")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .navigation();
                break;
            case 3://图文
                ARouter.getInstance().build("/main/detail_image_text")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .navigation();
                break;
        }
    }

    /**
     * 收藏
     *
     * @param position
     */
    private void collectRecording(int position) {
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopupCollect(getActivity(), view);

        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The folder list shows entityList as already loaded; creating a folder through tvAdd does
        // not reload it here.
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);

        tvComplete.setOnClickListener(v -> {
            // Without a selected folder the request is not sent and the popup stays open.
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID);
            map.put("other_uuid", informationBeans.get(position).getUuid());
            map.put("is_product", 0);
            map.put("type", informationBeans.get(position).getType());
            // Status is the inverse of the current flag; from this popup the flag is 0, so status
            // 1 (collect) is sent.
            if (informationBeans.get(position).getIs_collection() == 1) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(position, popupWindow, map);
        });
        tvAdd.setOnClickListener(v -> {
            //创建文件夹
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 收藏
     *
     * @param position
     * @param popupWindow
     * @param map
     */
    private void requestCollect(int position, PopupWindow popupWindow, Map<String, Object> map) {
        // On success the local flag is flipped from its current value, not read from the response,
        // then the row is partially rebound with the "collect" payload.
        MainServiceFactory.addCollect(map)
                .subscribe(new AbstractDialogSubscriber<String>((BaseView) getActivity()) {
                    @Override
                    public void onResult(String s) {
                        if (informationBeans.get(position).getIs_collection() == 1) {
                            ToastUtils.showShort("取消成功!");
                            informationBeans.get(position).setIs_collection(0);
                        } else {
                            ToastUtils.showShort("收藏成功！");
                            informationBeans.get(position).setIs_collection(1);
                        }
                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.notifyItemChanged(position, "collect");
                        }
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
    }

    /**
     * 点赞
     *
     * @param position
     */
    private void star(int position) {
        // The row object is captured before the request, so the response updates this object even
        // if the list changes meanwhile.
        DynamicEntity.InformationBean dataBean = informationBeans.get(position);
        map.clear();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 1);
        MainServiceFactory.userSupport(map)
                .subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
                    @Override
                    public void onResult(OperateTipEntity operateTipEntity) {
                        ToastUtils.showShort(operateTipEntity.getScalar());
                        // Toggles the like locally: for example, support 5 with is_support 0
                        // becomes 6 with is_support 1; unliking subtracts one but never goes below
                        // 0.
                        if (dataBean.getIs_support() == 0) {
                            dataBean.setIs_support(1);
                            dataBean.setSupport(dataBean.getSupport() + 1);
                        } else {
                            dataBean.setIs_support(0);
                            if (dataBean.getSupport() != 0) {
                                dataBean.setSupport(dataBean.getSupport() - 1);
                            }
                        }
                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.notifyItemChanged(position, "star");
                        }
                    }
                });
    }

    private void requestListData() {
        // Guests skip the request, so entityList stays empty and the collect popup shows no
        // folders.
        if (!TellazoApplication.isLogin()) {
            return;
        }
        MainServiceFactory.collectList(0)
                .subscribe(new CommonSubscriber<String, CollectContentEntity>(this, CollectContentEntity.class) {
                    @Override
                    public void onResult(CollectContentEntity collectContentEntity) {
                        entityList.clear();
                        entityList.addAll(collectContentEntity.getData());
                    }
                });
    }


    /**
     * 投诉
     */
    private void requestReport() {
        // Fills complaintList, which onItemChildClick hands to the share dialog.
        MainServiceFactory.complaintLists()
                .subscribe(new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
                    @Override
                    public void onResult(ComplaintEntity entity) {
                        complaintList.clear();
                        complaintList.addAll(entity.getData());
                    }
                });
    }

    /**
     * EvenBus
     *
     * @param updateItemEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {
        // Only the remembered row is updated, and only with the four fields that jumpPage sent
        // out.
        TransferNewsEntity entity = updateItemEvent.getTransferNewsEntity();
        // Bounds check, because the list may have become shorter since the row was opened, and the
        // row must still be the post the event names (one opened elsewhere is left alone). The
        // notify has no payload, so the whole row rebinds.
        if (entity != null && mPosition < informationBeans.size() && informationBeans.get(mPosition).getUuid().equals(entity.getUuid())) {
            DynamicEntity.InformationBean dataBean = informationBeans.get(mPosition);
            dataBean.setSupport(entity.getSupport());
            dataBean.setIs_support(entity.getIs_support());
            dataBean.setIs_follow(entity.getIs_follow());
            dataBean.setIs_collection(entity.getIs_collection());
            if (dynamicListAdapter != null) {
                dynamicListAdapter.notifyItemChanged(mPosition);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initComponents so no more events reach this fragment
        // after its view is gone.
        EventBus.getDefault().unregister(this);
    }

}
