/*
 * Shows one category's feed of posts in a pull-to-refresh list and lets the user open, like,
 * collect or share each post. Setup runs on first visibility: it registers with EventBus, builds
 * the adapter over beanList, and starts a refresh along with fetches of collect targets and
 * complaint reasons. requestData owns page and the shared request map; category_uuid stays fixed
 * in that map while page_index changes on every call. Like and collect replies change the row's
 * DataBean in place and redraw only that row. UpdateItemEvent copies state from a detail screen
 * back into the row that jumpPage last opened.
 */
package cn.tellazo.templates.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.event.ReloadHomePageEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.base.BaseNewsFragment;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.HomeItemEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeItemFragment extends BaseNewsFragment implements OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * True from a drag or settle until the next idle state, so Glide is resumed only after this
     * listener has paused it.
     */
    private boolean sIsScrolling;
    /**
     * Value sent as page_index. It starts at 1, goes back to 1 on refresh and goes up by one on
     * each load-more that does not fail. For example, after two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Index of the item last opened through jumpPage. onUpdateItemEvent writes the returned state
     * back into the item at this index while it is still the post that was opened.
     */
    private int mPosition = 0;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Query parameters shared by every feed request. category_uuid is set once from param1, and
     * page_index is overwritten on each call, so refresh and load-more always ask for the same
     * category.
     */
    private Map<String, Object> map = new HashMap<>();

    private String mParam1;
    private String mParam2;
    private HomeListAdapter homeListAdapter;
    /**
     * The adapter is built over this exact list, so it is only changed in place with clear and
     * addAll, followed by a notify call. It is never reassigned.
     */
    private List<HomeItemEntity.DataBean> beanList = new ArrayList<>();
    /**
     * Collect targets filled by requestListData and handed to CollectHomeAdapter in the collect
     * popup. It stays as it was, empty at first, while the user is logged out.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();
    /**
     * Complaint reasons passed to ShareUtil when a post is shared. They are filled by
     * requestReport on first visibility.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();

    @Override
    public void obtainData() {
        super.obtainData();
    }

    public HomeItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The subscription lasts until onDestroyView. The three @Subscribe methods below are
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        homeListAdapter = new HomeListAdapter(beanList);
        homeListAdapter.setOnItemChildClickListener(this);
        homeListAdapter.setOnItemClickListener((adapter, view, position) ->
                jumpPage(position, false));

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(homeListAdapter);
        rvList.addOnChildAttachStateChangeListener(this);
        // Image loading is paused while the list is dragged or settling and resumed at idle, so
        // rows flying past do not start loads.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // pause image loading while scrolling, resume once idle
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    sIsScrolling = true;
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (sIsScrolling) {
                        Glide.with(getActivity()).resumeRequests();

                    }
                    sIsScrolling = false;
                }
            }
        });

        // Without param1 no category_uuid key is added, and the request carries only page_index.
        if (!TextUtils.isEmpty(mParam1)) {
            map.put("category_uuid", mParam1);
        }


        // autoRefresh shows the header and, through the listener set above, reaches onRefresh,
        // which loads page 1.
        refreshLayout.autoRefresh();
        requestListData();
        requestReport();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvList;
    }

    private void requestReport() {
        // The list is replaced only when a result arrives, so share offers whatever reasons were
        // last loaded.
        MainServiceFactory.complaintLists().subscribe(
                new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
                    @Override
                    public void onResult(ComplaintEntity entity) {
                        complaintList.clear();
                        complaintList.addAll(entity.getData());
                    }
                });
    }

    /**
     * One instance is reused across jumpPage calls and overwritten with the tapped post's uuid,
     * support count and flags before it is sent as "bean".
     */
    private TransferNewsEntity mTransferNewsEntity;

    /**
     * Saves position for onUpdateItemEvent, then routes by post type. Type 1 opens the video
     * detail and type 3 the image-text detail. Type 2 opens the image detail and is the only route
     * that takes showEvaluate, which is "1" when opened from the evaluate button. Any other type
     * opens nothing, but mPosition is still updated.
     */
    private void jumpPage(int position, boolean showEvaluateFrame) {
        mPosition = position;
        HomeItemEntity.DataBean dataBean = beanList.get(position);
        if (mTransferNewsEntity == null) {
            mTransferNewsEntity = new TransferNewsEntity();
        }
        mTransferNewsEntity.setUuid(dataBean.getUuid());
        mTransferNewsEntity.setSupport(dataBean.getSupport());
        mTransferNewsEntity.setIs_collection(dataBean.getIs_collection());
        mTransferNewsEntity.setIs_follow(dataBean.getIs_follow());
        mTransferNewsEntity.setIs_support(dataBean.getIs_support());
        switch (dataBean.getType()) {
            case 1:
                ARouter.getInstance().build("/main/detail_video")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity).navigation();
                break;
            case 2:
                ARouter.getInstance().build("/main/release_image_new")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .withString("showEvaluate", showEvaluateFrame ? "1" : "0")
                        .navigation();
                break;
            case 3:
                ARouter.getInstance().build("/main/detail_image_text")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * The page number is changed before the request is sent. A refresh resets it to 1, and a
     * load-more adds one, which a failed load-more takes back.
     */
    private void requestData(Boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }

        // Overwrites the previous page_index in the shared map. For example, the third load-more
        // after a refresh sends 4.
        map.put("page_index", page);

        MainServiceFactory.getNewsList(map).subscribe(new CommonSubscriber<String,
                HomeItemEntity>(this, HomeItemEntity.class) {
            @Override
            public void onSubscribe(Disposable d) {
                if (view != null) {
                    view.addNetworkRequest(d);
                }
            }

            @Override
            public void onResult(HomeItemEntity homeItemEntity) {
                // A refresh replaces every row with the first page. A load-more appends instead,
                // and an empty page only shows a toast while page stays advanced. So after an
                // empty page 3, the next load-more asks for 4.
                if (isRefresh) {
                    beanList.clear();
                    beanList.addAll(homeItemEntity.getData());
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                } else {
                    if (homeItemEntity.getData().size() == 0)
                        ToastUtils.showShort("没有更多了");
                    else
                        beanList.addAll(homeItemEntity.getData());
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                }

                // A full redraw is used because either branch can change the row count by any
                // amount.
                if (homeListAdapter != null) {
                    homeListAdapter.notifyDataSetChanged();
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


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeItemFragment.
     */
    public static HomeItemFragment newInstance(String param1, String param2) {
        // The arguments are read back in onFragmentFirstVisible, where param1 becomes the
        // category_uuid filter.
        HomeItemFragment fragment = new HomeItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_item;
    }

    @Override
    protected void initComponents() {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Asks for the page after the current one.
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Besides page 1, the collect targets are reloaded, so entries created on another screen
        // appear in the next collect popup.
        requestData(true);
        requestListData();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Name and avatar open the poster's profile; share opens ShareUtil with the complaint
        // reasons; star toggles the like; evaluate opens the detail. Collect opens the target
        // popup only when the post is not yet collected; otherwise it sends an uncollect right
        // away.
        switch (view.getId()) {
            case R.id.tv_name:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", beanList.get(position).getUser_uuid())
                        .navigation();
                break;
            case R.id.ll_share:
                HomeItemEntity.DataBean dataBean = beanList.get(position);
                new ShareUtil(getActivity()).showShare(dataBean.getUuid(),
                        dataBean.getTitle(), dataBean.getContent(), complaintList);
                break;
            case R.id.ll_star:
                star(position);
                break;
            case R.id.iv_collect:
                if (beanList.get(position).getIs_collection() == 0) {
                    collectRecording(position);
                } else {
                    // The uncollect request carries status 0 and no collector_uuid. This local map
                    // shadows the field, so the feed query is left untouched.
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", beanList.get(position).getUuid());
                    map.put("is_product", 0);
                    map.put("type", beanList.get(position).getType());
                    map.put("status", 0);
                    requestCollect(position, null, map);

                }
                break;
            case R.id.ll_evaluate:
                jumpPage(position, true);
                break;
            case R.id.iv_head_image:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", beanList.get(position).getUser_uuid())
                        .navigation();
                break;
        }

    }


    /**
     * 点赞
     *
     * @param position
     */
    private void star(int position) {
        // The row object is taken before the request, so the reply toggles that object, while the
        // redraw uses position. For example, an unliked post with support 5 becomes liked with 6,
        // and liking again brings it back to 5.
        HomeItemEntity.DataBean dataBean = beanList.get(position);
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

                // The "star" payload reaches the adapter's payload bind, so the row is redrawn
                // without a full rebind.
                homeListAdapter.notifyItemChanged(position, "star");
            }
        });
    }

    /**
     * 收藏功能
     *
     * @param position
     */
    private void collectRecording(int position) {
        // The popup lists entityList itself, so its contents come from the most recent
        // requestListData result.
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopupCollect(getActivity(), view);

        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);

        tvComplete.setOnClickListener(v -> {
            // Nothing is sent until a target is selected. The status sent is derived from the
            // current flag: 1 to collect when not yet collected, which is the only case in which
            // onItemChildClick opens this popup, and 0 otherwise.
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
            if (beanList.get(position).getIs_collection() == 1) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(position, popupWindow, map);
        });

        // Opens the screen for creating a target and closes the popup. New targets reach
        // entityList only when requestListData runs again, on resume, refresh or CollectEvent.
        tvAdd.setOnClickListener(v -> {
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On success it flips is_collection from its current value, not from the status that was sent.
     * It redraws the row with the "collect" payload and dismisses popupWindow when one was passed;
     * the direct uncollect path passes null. A successful collect also reloads the collect
     * targets.
     */
    private void requestCollect(int position, PopupWindow popupWindow, Map<String, Object> map) {
        MainServiceFactory.addCollect(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                if (beanList.get(position).getIs_collection() == 1) {
                    ToastUtils.showShort("取消成功!");
                    beanList.get(position).setIs_collection(0);
                } else {
                    ToastUtils.showShort("收藏成功！");
                    beanList.get(position).setIs_collection(1);
                    requestListData();
                }
                if (homeListAdapter != null)
                    homeListAdapter.notifyItemChanged(position, "collect");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    private void requestListData() {
        // A logged-out user triggers no request, and entityList keeps its previous contents.
        if (!TellazoApplication.isLogin()) {
            return;
        }
        MainServiceFactory.collectList(0).subscribe(new CommonSubscriber<String, CollectContentEntity>(this, CollectContentEntity.class) {
            @Override
            public void onSubscribe(Disposable d) {
                addNetworkRequest(d);
            }

            @Override
            public void onResult(CollectContentEntity collectContentEntity) {
                entityList.clear();
                entityList.addAll(collectContentEntity.getData());

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any Jzvd player when the fragment pauses, so playback does not go on off screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The collect targets are reloaded on every resume of the fragment.
        requestListData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button finishes the host activity, and the item is still passed on to super.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onFragmentFirstVisible.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CollectEvent collectEvent) {
        // Only the collect targets are reloaded; the feed rows are left as they are.
        requestListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {
        // Written only into the item at mPosition, and only while it is the post the event names:
        // an answer for a post opened elsewhere (another tab or screen), or one that arrives when
        // the list no longer holds that post there, is left alone. Nothing is written when the
        // event carries no entity.
        HomeItemEntity.DataBean dataBean = mPosition < beanList.size() ? beanList.get(mPosition) : null;
        TransferNewsEntity entity = updateItemEvent.getTransferNewsEntity();
        if (entity != null && dataBean != null && dataBean.getUuid().equals(entity.getUuid())) {
            dataBean.setSupport(entity.getSupport());
            dataBean.setIs_support(entity.getIs_support());
            dataBean.setIs_follow(entity.getIs_follow());
            dataBean.setIs_collection(entity.getIs_collection());
            if (homeListAdapter != null) {
                homeListAdapter.notifyItemChanged(mPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(ReloadHomePageEvent event) {
        // Loads page 1 without the pull header and jumps to the top at once, without waiting for
        // the reply.
        requestData(true);
        rvList.scrollToPosition(0);
    }

}
