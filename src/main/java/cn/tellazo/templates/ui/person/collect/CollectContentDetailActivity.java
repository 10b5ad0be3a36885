/*
 * Pages through one folder's posts with load-more only. Each response updates the list and also
 * stores the folder record: its name becomes the bar title, and its fields prefill the edit
 * screen. The activity stays registered with EventBus from initComponents to onDestroy, so a
 * CollectEvent reloads it even while another screen is on top.
 */
package cn.tellazo.templates.ui.person.collect;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.collect.CollectContentDetailAdapter;
import cn.tellazo.templates.entity.CollectDetailEntity;
import cn.tellazo.templates.entity.TransferNewsEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The posts in one content folder (app/Collection/detail with is_product 0). A row opens the
 * detail of its type; the edit button opens the folder in CreateCollectActivity's edit mode, and
 * the saved folder (CollectEvent) is shown again from page 1.
 */
@Route(path = "/main/detail_content_detail")
public class CollectContentDetailActivity extends BaseActivity implements OnLoadMoreListener {

    /**
     * Route extra; sent as collector_uuid on every page request and passed on to the edit screen.
     */
    @Autowired(name = "collect_uuid")
    public String collectUuid;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Last requested page, counted from 1; it is advanced before each request is sent.
     */
    private int page = 1;
    /**
     * Latest folder response; it is null until the first page arrives, and onEditClicked depends
     * on it.
     */
    private CollectDetailEntity folder;
    private List<CollectDetailEntity.DataBean> dataList = new ArrayList<>();
    private CollectContentDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_content_detail;
    }

    @Override
    protected void initComponents() {
        EventBus.getDefault().register(this);
        addSindleTitleBar("收藏夹");
        // Pull-down is off; the first load is the direct requestData(true) call, and later full
        // reloads come only from CollectEvent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        adapter = new CollectContentDetailAdapter(dataList);
        adapter.setOnItemClickListener((a, view, position) -> jumpPage(dataList.get(position)));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        requestData(true);
    }

    private void requestData(boolean isRefresh) {
        page = isRefresh ? 1 : page + 1;
        Map<String, Object> map = new ArrayMap<>();
        map.put("is_product", 0);
        map.put("collector_uuid", collectUuid);
        map.put("page_index", page);
        MainServiceFactory.collectionDetail(map)
                .subscribe(new CommonSubscriber<String, CollectDetailEntity>(this, CollectDetailEntity.class) {
                    @Override
                    public void onResult(CollectDetailEntity entity) {
                        // Every page response replaces the stored folder and the bar title, so a
                        // renamed folder shows its new name after the event-driven reload.
                        folder = entity;
                        ((TextView) findViewById(R.id.tv_title_bar_title)).setText(entity.getName());
                        if (isRefresh) {
                            dataList.clear();
                            // The empty view is set only for a first page with no posts; an empty
                            // load-more page only shows a toast.
                            if (entity.getData().size() == 0) {
                                adapter.setEmptyView(UIUtil.getView(R.layout.empty_my_collect));
                            }
                        } else {
                            if (entity.getData().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            }
                            // Only the load-more path finishes the footer, because refreshes here
                            // never start a header animation.
                            refreshLayout.finishLoadMore();
                        }
                        dataList.addAll(entity.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void jumpPage(CollectDetailEntity.DataBean dataBean) {
        TransferNewsEntity bean = new TransferNewsEntity();
        // Copies the row's support count and its collect, follow and support flags into the bean
        // sent to the detail screen.
        bean.setSupport(dataBean.getSupport());
        bean.setIs_collection(dataBean.getIs_collect());
        bean.setIs_follow(dataBean.getIs_follow());
        bean.setIs_support(dataBean.getIs_support());
        String[] paths = {"/main/detail_video", "/main/release_image_new", "/main/detail_image_text"};
        // Type 1 opens the video detail, 2 the image post and 3 the image-text detail, indexing
        // paths from 0; any other type opens nothing.
        if (dataBean.getType() >= 1 && dataBean.getType() <= 3) {
            // The post's uuid goes as uuid, and the author's user_uuid goes as share_uuid.
            ARouter.getInstance().build(paths[dataBean.getType() - 1])
                    .withString("uuid", dataBean.getUuid())
                    .withString("share_uuid", dataBean.getUser_uuid())
                    .withObject("bean", bean)
                    .navigation();
        }
    }

    @OnClick(R.id.tv_edit)
    public void onEditClicked() {
        // Before the first response there is nothing to prefill the form with, so the tap is
        // ignored.
        if (folder == null) {
            return;
        }
        // The folder's current name, content and cover are passed so the form opens filled in.
        ARouter.getInstance().build("/main/create_collect_file")
                .withInt("type", 1)
                .withString("uuid", collectUuid)
                .withString("title", folder.getName())
                .withString("description", folder.getContent())
                .withString("image", folder.getImg_src())
                .navigation();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CollectEvent event) {
        // A saved folder may have a new name, cover or contents, so the list restarts from page 1
        // instead of appending.
        requestData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initComponents; without it EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
