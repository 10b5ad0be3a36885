/*
 * Lists the user's browsing history page by page and lets the user open, like, collect, share or
 * delete entries. Setup registers with EventBus and loads three things: the first history page,
 * the collection folders for the collect popup, and the report reasons used by sharing. The rows
 * live in dataBeanList, which the adapter is built on, so each change is made there and then
 * pushed out with notify calls. Edit mode shows a bottom bar for selecting and deleting rows, and
 * EventBus events reload folders, apply counts from a detail screen and sync the select-all icon.
 */
package cn.tellazo.templates.ui.person;

import android.os.Bundle;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.event.SelectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.CollectHomeAdapter;
import cn.tellazo.templates.adapter.person.BrowseHistoryAdapter;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.entity.person.NewsHistoryEntity;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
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

/**
 * 播放历史
 */
@Route(path = "/main/history")
public class HistoryActivity extends BaseActivity implements OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * One shared parameter map, cleared and refilled before each request by requestData, star and
     * the delete confirmation.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * True while the bottom selection bar is shown; it is passed to the adapter through setEdit.
     */
    private boolean isEdit = false;
    /**
     * Page index sent as page_index, starting at 1.
     */
    private int page = 1;
    /**
     * Backing list for browseHistoryAdapter; the positions given to click callbacks index into it.
     */
    private List<NewsHistoryEntity.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Collection folders from collectList, shown in the collect popup and refilled in place when a
     * CollectEvent arrives.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();
    /**
     * Report reasons from complaintLists, handed to ShareUtil when a row is shared.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();
    private BrowseHistoryAdapter browseHistoryAdapter;
    /**
     * History uuids of the selected rows, rebuilt from scratch by deleteNews and by onAllSelect.
     */
    private List<String> historyUUID = new ArrayList<>();
    /**
     * A single object reused for every opened row and passed to the detail route as "bean".
     */
    private TransferNewsEntity mTransferNewsEntity;
    /**
     * Position of the row last opened through jumpPage; onUpdateItemEvent writes the returned
     * counts back to this row.
     */
    private int mPosition = 0;
    /**
     * These views are filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.ll_bottom_select)
    LinearLayout llBottomSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initComponents() {
        EventBus.getDefault().register(this);
        // Only load-more is enabled. The list is refreshed from code, on first load and after a
        // delete, rather than by pulling.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // The adapter is built on dataBeanList, and requestData clears and fills that list in
        // place.
        browseHistoryAdapter = new BrowseHistoryAdapter(dataBeanList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(browseHistoryAdapter);
        // The attach listener lets onChildViewDetachedFromWindow stop a video whose row scrolls
        // off screen.
        rvList.addOnChildAttachStateChangeListener(this);
        browseHistoryAdapter.setOnItemClickListener((adapter, view, position1) ->
                jumpPage(position1));
        browseHistoryAdapter.setOnItemChildClickListener(this);
        // These three requests are independent: history rows, the folders for the collect popup,
        // and the report reasons for sharing.
        requestData(true);
        requestListData();
        requestReport();
    }

    /**
     * page is set before the request goes out. For example, the first call sends page_index 1, two
     * load-mores then send 2 and 3, and a refresh goes back to 1.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.clear();
        map.put("page_index", page);
        MainServiceFactory.historyBrower(map)
                .subscribe(new CommonSubscriber<String, NewsHistoryEntity>(this, NewsHistoryEntity.class) {

                    // Unlike the other subscribers in this class, this one passes its Disposable
                    // to addNetworkRequest.
                    @Override
                    public void onSubscribe(Disposable d) {
                        addNetworkRequest(d);
                    }

                    @Override
                    public void onResult(NewsHistoryEntity newsHistoryEntity) {
                        if (isRefresh) {
                            dataBeanList.clear();
                            // A null or empty first page leaves the list cleared and shows the
                            // empty-history layout.
                            if (newsHistoryEntity == null || newsHistoryEntity.getData().size() == 0) {
                                browseHistoryAdapter.setEmptyView(UIUtil.getView(R.layout.empty_history));
                            } else {
                                dataBeanList.addAll(newsHistoryEntity.getData());
                                browseHistoryAdapter.initDate();

                            }
                        } else {
                            // On load-more, an empty page only shows a "no more" toast and the
                            // rows stay as they are.
                            if (newsHistoryEntity.getData().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                dataBeanList.addAll(newsHistoryEntity.getData());
                                browseHistoryAdapter.initDate();
                            }
                            // finishLoadMore runs only on the load-more branch, because refreshes
                            // here are started from code, not from the pull header.
                            refreshLayout.finishLoadMore();
                        }
                        browseHistoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @OnClick({R.id.iv_onback, R.id.tv_right, R.id.tv_delete,R.id.iv_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_onback:
                finish();
                break;
            case R.id.tv_right:
                // The edit button toggles between edit mode (label 取消, bottom bar visible) and
                // normal mode (label 编辑, bar hidden), and the adapter is told the new mode.
                if (!isEdit) {
                    isEdit = true;
                    tvRight.setText("取消");
                    llBottomSelect.setVisibility(View.VISIBLE);
                } else {
                    isEdit = false;
                    tvRight.setText("编辑");
                    llBottomSelect.setVisibility(View.GONE);
                }
                if (browseHistoryAdapter != null) {
                    browseHistoryAdapter.setEdit(isEdit);
                    browseHistoryAdapter.notifyDataSetChanged();
                    browseHistoryAdapter.initDate();
                }
                break;
            case R.id.tv_delete:
                deleteNews();
                break;
            case R.id.iv_select_all:
                if (browseHistoryAdapter != null) {
                    // The icon's selected state is flipped first, and that new state is what the
                    // adapter applies to all rows, so the icon and the rows stay in step.
                    ivSelectAll.setSelected(!ivSelectAll.isSelected());
                    browseHistoryAdapter.setSelectedAll(ivSelectAll.isSelected());
                }
                break;
        }
    }

    /**
     * 删除已选中的内容
     */
    private void deleteNews() {
        // Collects the history_uuid of every selected row in the adapter's data. With none
        // selected it only shows a toast and sends nothing.
        historyUUID.clear();
        // This local name shadows the field and holds the adapter's data list.
        List<NewsHistoryEntity.DataBean> dataBeanList = browseHistoryAdapter.getData();
        for (int i = 0; i < dataBeanList.size(); i++) {
            NewsHistoryEntity.DataBean dataBean = dataBeanList.get(i);
            if (dataBean.isSelect()) {
                historyUUID.add(dataBean.getHistory_uuid());
            }
        }
        if (historyUUID.size() == 0) {
            ToastUtils.showShort("请先选中要删除的内容");
            return;
        }
        // Nothing is sent until the user confirms the dialog; the lambda ignores its type
        // argument.
        DialogUtil.getInstance().showDialog(this, "是否删除当前内容？",
                type -> {
                    map.clear();
                    // The whole uuid list goes as one history_uuid value through the same
                    // historyBrower call used for paging, so one request covers every selected
                    // row.
                    map.put("history_uuid", historyUUID);
                    MainServiceFactory.historyBrower(map)
                            .subscribe(new AbstractDialogSubscriber<String>(this) {
                                @Override
                                public void onResult(String s) {
                                    ToastUtils.showShort("删除成功");
                                    // After success the screen leaves edit mode the same way the
                                    // edit button does, then reloads from page 1.
                                    isEdit = false;
                                    tvRight.setText("编辑");
                                    llBottomSelect.setVisibility(View.GONE);
                                    if (browseHistoryAdapter != null) {
                                        browseHistoryAdapter.setEdit(isEdit);
                                        browseHistoryAdapter.notifyDataSetChanged();
                                        browseHistoryAdapter.initDate();
                                    }
                                    requestData(true);
                                }
                            });
                }, true);
    }

    /**
     * 根据类型跳转详情页面
     *
     * @param position
     */
    private void jumpPage(int position) {
        // Stored so a later UpdateItemEvent from the detail screen can be applied to this row.
        mPosition = position;
        NewsHistoryEntity.DataBean dataBean = dataBeanList.get(position);
        if (mTransferNewsEntity == null) {
            mTransferNewsEntity = new TransferNewsEntity();
        }
        // The row's counts and flags are copied into the reused transfer object; the row's
        // is_collect goes into is_collection.
        mTransferNewsEntity.setUuid(dataBean.getUuid());
        mTransferNewsEntity.setSupport(dataBean.getSupport());
        mTransferNewsEntity.setIs_collection(dataBean.getIs_collect());
        mTransferNewsEntity.setIs_follow(dataBean.getIs_follow());
        mTransferNewsEntity.setIs_support(dataBean.getIs_support());
        // Type 1 opens the video detail, 2 the image route and 3 the image-text detail. Any other
        // type still sets mPosition but opens nothing.
        switch (dataBean.getType()) {
            case 1:
                ARouter.getInstance().build("/main/detail_video")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .navigation();
                break;
            case 2:
                ARouter.getInstance().build("/main/release_image_new")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity)
                        .navigation();
                break;
            case 3:
                ARouter.getInstance().build("/main/detail_image_text")
                        .withString("uuid", dataBean.getUuid())
                        .withObject("bean", mTransferNewsEntity)
                        .withString("share_uuid", dataBean.getUser_uuid()).navigation();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_name:
            case R.id.iv_head_image:
                ARouter.getInstance().build("/main/announcer")
                        .withString("user_uuid", dataBeanList.get(position).getUser_uuid())
                        .navigation();
                break;
            case R.id.ll_evaluate:
                jumpPage(position);
                break;
            case R.id.ll_star:
                star(position);
                break;
            case R.id.iv_collect:
                // A row that is not collected opens the folder chooser. A collected row is
                // uncollected directly with status 0, without a folder or popup.
                if (dataBeanList.get(position).getIs_collect() == 0) {
                    collectRecording(position);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("other_uuid", dataBeanList.get(position).getUuid());
                    map.put("is_product", 0);
                    map.put("type", dataBeanList.get(position).getType());
                    map.put("status", 0);
                    requestCollect(position, null, map);
                }
                break;
            case R.id.ll_share:
                // Sharing uses the report reasons loaded during setup; until that request returns,
                // complaintList is empty.
                NewsHistoryEntity.DataBean dataBean = dataBeanList.get(position);
                new ShareUtil(this).showShare(dataBean.getUuid(), dataBean.getTitle(),
                        dataBean.getContent(), complaintList);
                break;
        }
    }

    /**
     * 选择收藏文件夹
     */
    private void collectRecording(final int position) {
        // Builds the folder popup on entityList, so it shows whatever folders have been loaded so
        // far.
        View view = UIUtil.getView(R.layout.dialog_home_collect);
        PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, view);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        CollectHomeAdapter collectHomeAdapter = new CollectHomeAdapter(R.layout.item_collect_home, entityList);
        rvList.setAdapter(collectHomeAdapter);
        tvComplete.setOnClickListener(v -> {
            String collectorUUID = collectHomeAdapter.getSelectTypeUUID();
            // Pressing complete without choosing a folder only shows a toast, and the popup stays
            // open.
            if (TextUtils.isEmpty(collectorUUID)) {
                ToastUtils.showShort("请选择要收藏的文件夹");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("collector_uuid", collectorUUID);
            map.put("other_uuid", dataBeanList.get(position).getUuid());
            map.put("is_product", 0);
            map.put("type", dataBeanList.get(position).getType());
            // status follows the row's collect flag. This popup is only opened for rows with
            // is_collect 0, so from here status is 1.
            if (dataBeanList.get(position).getIs_collect() == 1) {
                map.put("status", 0);
            } else {
                map.put("status", 1);
            }
            requestCollect(position, popupWindow, map);
        });
        tvAdd.setOnClickListener(v -> {
            // Creating a folder navigates away and closes the popup; onUpdateEvent reloads the
            // folders when a CollectEvent arrives.
            ARouter.getInstance().build("/main/create_collect_file").navigation();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 收藏或取消
     *
     * @param position
     * @param popupWindow
     * @param map
     */
    private void requestCollect(final int position, PopupWindow popupWindow, Map<String, Object> map) {
        MainServiceFactory.addCollect(map)
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String s) {
                        // The reply does not say which action ran, so the local flag is flipped
                        // from its old value: 1 becomes 0 with the cancel toast, and 0 becomes 1
                        // with the success toast.
                        if (dataBeanList.get(position).getIs_collect() == 1) {
                            ToastUtils.showShort("取消成功!");
                            dataBeanList.get(position).setIs_collect(0);
                        } else {
                            ToastUtils.showShort("收藏成功！");
                            dataBeanList.get(position).setIs_collect(1);
                        }
                        if (browseHistoryAdapter != null) {
                            // The "collect" payload lets the adapter redraw only the collect state
                            // if it handles payloads.
                            browseHistoryAdapter.notifyItemChanged(position, "collect");
                            browseHistoryAdapter.initDate();
                        }
                        // popupWindow is null when a row is uncollected directly from
                        // onItemChildClick.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
    }

    /**
     * 点赞
     *
     */
    private void star(final int position) {
        // The same userSupport call with type 1 both likes and unlikes, and the server's reply
        // text is shown as given.
        NewsHistoryEntity.DataBean dataBean = dataBeanList.get(position);
        map.clear();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 1);
        MainServiceFactory.userSupport(map)
                .subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
                    @Override
                    public void onResult(OperateTipEntity operateTipEntity) {
                        ToastUtils.showShort(operateTipEntity.getScalar());
                        // The local count follows the old flag. Liking adds one (5 becomes 6);
                        // unliking subtracts one but never goes below 0.
                        if (dataBean.getIs_support() == 0) {
                            dataBean.setSupport(dataBean.getSupport() + 1);
                            dataBean.setIs_support(1);
                        } else {
                            dataBean.setIs_support(0);
                            if (dataBean.getSupport() != 0) {
                                dataBean.setSupport(dataBean.getSupport() - 1);
                            }
                        }
                        // dataBean was captured before the request, so the counts land on that
                        // object while the redraw targets position.
                        browseHistoryAdapter.notifyItemChanged(position, "star");
                        browseHistoryAdapter.initDate();
                    }
                });
    }

    /**
     * 获取举报内容
     */
    private void requestReport() {
        MainServiceFactory.complaintLists()
                .subscribe(new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
                    @Override
                    public void onResult(ComplaintEntity entity) {
                        // Contents are replaced in place, keeping the same list object that
                        // ShareUtil receives.
                        complaintList.clear();
                        complaintList.addAll(entity.getData());
                    }
                });
    }

    /**
     * 获取文件夹列表
     */
    private void requestListData() {
        MainServiceFactory.collectList(0)
                .subscribe(new CommonSubscriber<String, CollectContentEntity>(this, CollectContentEntity.class) {
                    @Override
                    public void onResult(CollectContentEntity collectContentEntity) {
                        // Clearing and refilling in place keeps the same list object that collect
                        // popups are built on.
                        entityList.clear();
                        entityList.addAll(collectContentEntity.getData());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler after super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Only a detached row whose player holds the current player's URL matters. Rows without a
        // player return null and are ignored.
        Jzvd jzvd = view.findViewById(R.id.video_player);
        if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
            // Playback is left running in full screen.
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                // Every video is released, so playback does not continue after its row has
                // scrolled off screen.
                Jzvd.releaseAllVideos();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the back press, and then the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is stopped when the screen goes to the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initComponents; without it the bus would keep this
        // destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CollectEvent collectEvent) {
        // Folders are reloaded on every CollectEvent, so the next collect popup lists the new
        // folders.
        requestListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {
        // Applies the detail screen's counts to the row last opened by jumpPage, while it is still
        // the post the event names; an answer for a post opened elsewhere is left alone.
        NewsHistoryEntity.DataBean dataBean = mPosition < dataBeanList.size() ? dataBeanList.get(mPosition) : null;
        TransferNewsEntity transferNewsEntity = updateItemEvent.getTransferNewsEntity();
        if (transferNewsEntity != null && dataBean != null && dataBean.getUuid().equals(transferNewsEntity.getUuid())) {
            dataBean.setSupport(transferNewsEntity.getSupport());
            dataBean.setIs_support(transferNewsEntity.getIs_support());
            dataBean.setIs_follow(transferNewsEntity.getIs_follow());
            dataBean.setIs_collect(transferNewsEntity.getIs_collection());
            if (browseHistoryAdapter != null) {
                // This is a full rebind without a payload, unlike the star and collect updates.
                browseHistoryAdapter.notifyItemChanged(mPosition);
            }
        }
    }

    /**
     * 全选
     *
     * @param selectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllSelect(SelectEvent selectEvent) {
        // Recounts the selected rows and sets the select-all icon only when every row is selected:
        // 3 of 3 sets it, 2 of 3 clears it. With no rows, 0 equals 0 and the icon is set.
        historyUUID.clear();
        List<NewsHistoryEntity.DataBean> dataBeanList = browseHistoryAdapter.getData();
        for (int i = 0; i < dataBeanList.size(); i++) {
            NewsHistoryEntity.DataBean dataBean = dataBeanList.get(i);
            if (dataBean.isSelect()) {
                historyUUID.add(dataBean.getHistory_uuid());
            }
        }
        if (historyUUID.size() == dataBeanList.size()) {
            ivSelectAll.setSelected(true);
        } else {
            ivSelectAll.setSelected(false);
        }
    }
}
