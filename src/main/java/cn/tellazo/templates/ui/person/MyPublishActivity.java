/*
 * Shows the user's published posts as a paged list that grows only by load-more, and routes taps
 * on a post or its buttons to detail, edit, delete, share or like actions. requestData fills
 * mDataList, the list the adapter is built on, while delete and like change single rows. Detail
 * pages report like, follow and collect changes back through an EventBus event, which is matched
 * against the row last opened (mPosition). A complaint list loaded at start is handed to the share
 * dialog. Video players in rows are released when their row leaves the screen and on pause, and
 * Jzvd gets the first chance at the back key.
 */
package cn.tellazo.templates.ui.person;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.person.MyPublishAdapter;
import cn.tellazo.templates.common.ShareUtil;
import cn.tellazo.templates.entity.TransferNewsEntity;
import cn.tellazo.templates.entity.event.UpdateItemEvent;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.entity.home.OperateTipEntity;
import cn.tellazo.templates.entity.person.MyPublishEntity;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/my_publish")
public class MyPublishActivity extends BaseActivity implements OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, RecyclerView.OnChildAttachStateChangeListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    private MyPublishAdapter adapter;
    /**
     * Request parameters shared by requestData, deleteNews and star. Each clears the map before
     * filling it, so keys such as uuid or information_uuid from one call are never sent with
     * another.
     */
    private Map<String, Object> map = new ArrayMap<>();
    private List<MyPublishEntity.DataBean> mDataList = new ArrayList<>();
    /**
     * Created on the first jumpPage and reused afterwards; each jump overwrites its uuid and its
     * like, follow and collect fields before passing it to the detail route as bean.
     */
    private TransferNewsEntity mTransferNewsEntity;


    /**
     * Filled by requestReport; until that response arrives, the share dialog receives an empty
     * list.
     */
    private List<ComplaintEntity.DataBean> complaintList = new ArrayList<>();

    private int page = 1;
    /**
     * Set only by jumpPage, so after a delete it may point at a different post; onUpdateItemEvent
     * checks the uuid for that reason.
     */
    private int mPosition = 0; //当前条目位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_publish;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("我的发布");
        // Registered before any detail page can be opened, so UpdateItemEvent posts are not
        // missed; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout.setOnLoadMoreListener(this);
        // Refresh is off, so page 1 is loaded once here and later pages only come from the
        // footer's load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        adapter = new MyPublishAdapter(mDataList);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            jumpPage(position);
        });
        adapter.setOnItemChildClickListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        // Lets onChildViewDetachedFromWindow stop a video whose row scrolls away.
        rvList.addOnChildAttachStateChangeListener(this);

        requestData(true);
        requestReport();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    private void requestData(boolean isRefresh) {
        // Cleared here because delete and like leave their own keys in the shared map.
        map.clear();
        if (isRefresh) {
            page = 1;
        } else {
            // page is incremented before the request, so the first load-more asks for page_index
            // 2; a failed load-more takes it back.
            page = page + 1;
        }
        map.put("page_index", page);

        MainServiceFactory.myPublish(map).subscribe(new CommonSubscriber<String, MyPublishEntity>(this, MyPublishEntity.class) {
            @Override
            public void onSubscribe(Disposable d) {
                addNetworkRequest(d);

            }

            @Override
            public void onResult(MyPublishEntity entity) {
                if (isRefresh) {
                    mDataList.clear();
                    // Only a first page with no items shows the empty layout; no finishRefresh is
                    // called here, since refresh is disabled in initComponents.
                    if (entity.getData().size() == 0 && adapter != null) {
                        adapter.setEmptyView(UIUtil.getView(R.layout.empty_publish));
                    } else {
                        mDataList.addAll(entity.getData());
                    }
                } else {
                    if (entity.getData().size() == 0) {
                        ToastUtils.showShort("没有更多了");
                    } else {
                        mDataList.addAll(entity.getData());
                    }
                    // The footer is closed whether or not the page had items.
                    refreshLayout.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (!isRefresh) {
                    // Example: after page 3 fails, page goes back to 2, and the next load-more
                    // asks for 3 again.
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }


    /**
     * Records the position for onUpdateItemEvent and copies the row's uuid and counters into the
     * shared transfer object. It then opens the route for getType 1, 2 or 3, passing the post's
     * uuid and its user_uuid as share_uuid. Any other type opens nothing but still updates
     * mPosition.
     */
    private void jumpPage(int position) {
        mPosition = position;
        MyPublishEntity.DataBean dataBean = mDataList.get(position);

        if (mTransferNewsEntity == null) {
            mTransferNewsEntity = new TransferNewsEntity();
        }
        mTransferNewsEntity.setUuid(dataBean.getUuid());
        mTransferNewsEntity.setSupport(dataBean.getSupport());
        mTransferNewsEntity.setIs_collection(dataBean.getIs_collect());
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
                        .withObject("bean", mTransferNewsEntity).navigation();
                break;
            case 3:
                ARouter.getInstance().build("/main/detail_image_text")
                        .withString("uuid", dataBean.getUuid())
                        .withString("share_uuid", dataBean.getUser_uuid())
                        .withObject("bean", mTransferNewsEntity).navigation();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_icon_ashcan:
                //删除选择的条目
                deleteNews(position);
                break;
            case R.id.iv_icon_edit:
                MyPublishEntity.DataBean bean = mDataList.get(position);
                // Editing switches on getItemType, not getType as jumpPage does; only values 1 and
                // 2 open an editor, with isModify true and the post's uuid.
                switch (bean.getItemType()) {
                    case 1:
                        //视频
                        ARouter.getInstance().build("/main/video_release").withBoolean("isModify", true).withString("uuid", bean.getUuid()).navigation();
                        break;
                    case 2:
                        //图文
                        ARouter.getInstance().build("/main/release_image").withBoolean("isModify", true).withString("uuid", bean.getUuid()).navigation();
                        break;
                }
                break;
            case R.id.ll_evaluate:
                jumpPage(position);
                break;
            case R.id.ll_share:
                MyPublishEntity.DataBean dataBean = mDataList.get(position);
                // Shares the post's uuid, title and content together with the current complaint
                // list.
                new ShareUtil(this).showShare(dataBean.getUuid(), dataBean.getTitle(), dataBean.getContent(), complaintList);
                break;
            case R.id.ll_star:
                star(position);
                break;
            default:
                break;
        }
    }

    private void deleteNews(int position) {
        // Nothing is sent until the user confirms the dialog. position is the one captured at tap
        // time, and on success that row is removed from the adapter.
        DialogUtil.getInstance().showDialog(MyPublishActivity.this, "是否删除当前内容？", type -> {
            List<String> list = new ArrayList<>();
            list.add(mDataList.get(position).getUuid());

            map.clear();
            // The server receives a list holding the single uuid being deleted.
            map.put("information_uuid", list);
            MainServiceFactory.deletePublish(map).subscribe(new AbstractDialogSubscriber<String>(MyPublishActivity.this) {
                @Override
                public void onResult(String s) {
                    ToastUtils.showShort("删除成功");
                    adapter.remove(position);
                }
            });
        }, true);
    }

    private void star(int position) {
        MyPublishEntity.DataBean dataBean = mDataList.get(position);

        map.clear();
        map.put("uuid", dataBean.getUuid());
        map.put("type", 1);
        MainServiceFactory.userSupport(map).subscribe(new CommonSubscriber<String, OperateTipEntity>(this, OperateTipEntity.class) {
            @Override
            public void onResult(OperateTipEntity operateTipEntity) {
                ToastUtils.showShort(operateTipEntity.getScalar());
                // Flips the like state locally after the server call succeeds. Example: support 5
                // with is_support 0 becomes 6 and 1; is_support 1 with support 0 becomes
                // is_support 0, and the count stays 0 rather than -1.
                if (dataBean.getIs_support() == 0) {
                    dataBean.setSupport(dataBean.getSupport() + 1);
                    dataBean.setIs_support(1);
                } else {
                    dataBean.setIs_support(0);
                    if (dataBean.getSupport() != 0) {
                        dataBean.setSupport(dataBean.getSupport() - 1);
                    }
                }
                // Passes the payload star, so a payload-aware bind can update only that part of
                // the row.
                adapter.notifyItemChanged(position, "star");
            }
        });
    }

    private void requestReport() {
        MainServiceFactory.complaintLists().subscribe(new CommonSubscriber<String, ComplaintEntity>(this, ComplaintEntity.class) {
            @Override
            public void onResult(ComplaintEntity entity) {
                // Contents are replaced in place, so later share calls receive this same list
                // object.
                complaintList.clear();
                complaintList.addAll(entity.getData());
            }

        });
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Only a row whose player holds the URL now playing matters; other rows are ignored.
        Jzvd jzvd = view.findViewById(R.id.video_player);
        if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
            // A player in fullscreen keeps playing even though its row left the screen.
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets the back key first; the activity closes only when Jzvd.backPress returns
        // false.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initComponents, so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It copies like, follow and collect state from a detail page
     * onto the item at mPosition, while it is still the post the event names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {
        // The bounds check covers a list that shrank after deletes, and the uuid comparison below
        // covers a row that moved.
        MyPublishEntity.DataBean dataBean = mPosition < mDataList.size() ? mDataList.get(mPosition) : null;
        TransferNewsEntity entity = updateItemEvent.getTransferNewsEntity();
        if (entity != null && dataBean != null && dataBean.getUuid().equals(entity.getUuid())) {
            dataBean.setSupport(entity.getSupport());
            dataBean.setIs_support(entity.getIs_support());
            dataBean.setIs_follow(entity.getIs_follow());
            dataBean.setIs_collect(entity.getIs_collection());
            if (adapter != null) {
                adapter.notifyItemChanged(mPosition);
            }
        }
    }
}
