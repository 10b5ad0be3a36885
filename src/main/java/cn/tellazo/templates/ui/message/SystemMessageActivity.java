/*
 * Shows system messages in a paged pull-to-refresh list, and tapping a message opens a web page
 * for the order or after-sales item it points to. initComponents makes this activity the refresh
 * listener, gives the adapter the shared mDataList and calls autoRefresh, which fires onRefresh
 * and so loads the first page. onRefresh and onLoadMore both go through requestData. requestData
 * moves the shared page counter and reuses one map as the request parameters. Each response either
 * replaces or extends mDataList, and because the adapter reads that same list, every change is
 * followed by notifyDataSetChanged.
 */
package cn.tellazo.templates.ui.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.message.MessageSystemAdapter;
import cn.tellazo.templates.entity.MessageSystemEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/main/system_message")
public class SystemMessageActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    private MessageSystemAdapter messageSystemAdapter;
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place and never
     * reassigned; a new list would leave the adapter showing stale data.
     */
    private List<MessageSystemEntity.ListBean> mDataList = new ArrayList<>();
    /**
     * 1-based page number: refresh resets it to 1, and each load-more adds one before the request
     * is sent.
     */
    private int page = 1;

    /**
     * Parameters reused for every request; only page_index is ever put, so each call overwrites
     * the previous page value.
     */
    private Map<String, Object> map = new ArrayMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("系统消息");
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        messageSystemAdapter = new MessageSystemAdapter(mDataList);
        // Routes by message status: 1 and 3 open after-sales detail pages and 2 and 4 open order
        // detail pages, each pair under a different path prefix, with other_uuid appended as the
        // query value; any other status does nothing.
        messageSystemAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageSystemEntity.ListBean listBean = mDataList.get(position);
            if (listBean != null) {
                switch (listBean.getStatus()) {
                    case 1://服务单
                        ARouter.getInstance().build("/main/web_view")
                                .withString("path", "/user/order/service-detail?refund_uuid=" + listBean.getOther_uuid())
                                .withString("title", "售后详情")
                                .navigation();
                        break;
                    case 2://订单
                        ARouter.getInstance().build("/main/web_view")
                                .withString("path", "/user/order/detail?uuid=" + listBean.getOther_uuid())
                                .withString("title", "订单详情")
                                .navigation();
                        break;
                    case 3://服务单
                        ARouter.getInstance().build("/main/web_view")
                                .withString("path", "/user/order-management/service-detail?refund_uuid=" + listBean.getOther_uuid())
                                .withString("title", "售后详情")
                                .navigation();
                        break;
                    case 4://订单
                        ARouter.getInstance().build("/main/web_view")
                                .withString("path", "/user/order-management/detail?uuid=" + listBean.getOther_uuid())
                                .withString("title", "订单详情")
                                .navigation();
                        break;
                    default:
                        break;
                }
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(messageSystemAdapter);

        // Shows the header animation and fires onRefresh, which loads page 1; without this call
        // the list stays empty until the user pulls.
        refreshLayout.autoRefresh();
    }

    /**
     * For example, a refresh followed by two load-mores sends page_index 1, then 2, then 3.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.put("page_index", page);
        MainServiceFactory.systemMessage(map).
                subscribe(new CommonSubscriber<String, MessageSystemEntity>(this, MessageSystemEntity.class) {
                    @Override
                    public void onResult(MessageSystemEntity entity) {
                        // A refresh replaces the whole list; if the first page is empty, the
                        // empty-message layout is installed as the adapter's empty view.
                        if (isRefresh) {
                            mDataList.clear();
                            mDataList.addAll(entity.getList());

                            if (entity.getList().size() == 0 && messageSystemAdapter != null) {
                                messageSystemAdapter.setEmptyView(UIUtil.getView(R.layout.empty_message));
                            }

                            // Stops the header animation; the load-more branch stops the footer
                            // instead, and both happen only on the onResult path.
                            refreshLayout.finishRefresh();
                        } else {
                            // An empty later page only shows the "no more" toast and leaves the
                            // list untouched.
                            if (entity.getList().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                mDataList.addAll(entity.getList());
                            }

                            refreshLayout.finishLoadMore();
                        }
                        if (messageSystemAdapter != null) {
                            messageSystemAdapter.notifyDataSetChanged();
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
}
