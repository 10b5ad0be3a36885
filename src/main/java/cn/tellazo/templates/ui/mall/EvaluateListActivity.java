/*
 * Shows one product's reviews in pages inside a pull-to-refresh layout. The opening autoRefresh
 * and each pull-down fetch page 1 and replace the list; each pull-up fetches the next page and
 * appends it. The page counter moves before each request and steps back when a load-more fails, so
 * a retry asks for the same page. A thumbs-up on any row starts a full refresh.
 */
package cn.tellazo.templates.ui.mall;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.EvaluateDetailsAdapter;
import cn.tellazo.templates.entity.EvaluateDetailsEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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
 * All reviews of one product (extra uuid), opened from the product page's "look all": user, time,
 * text, images and a thumbs-up per review.
 */
@Route(path = "/mall/mall_evaluate_list")
public class EvaluateListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_evaluate)
    RecyclerView rvEvaluate;

    /**
     * Route extra; sent as product_uuid with every page request.
     */
    @Autowired(name = "uuid")
    public String uuid;

    /**
     * Shared with the adapter by reference and changed only in place.
     */
    private List<EvaluateDetailsEntity.ListBean> evaluateList = new ArrayList<>();
    private EvaluateDetailsAdapter evaluateDetailsAdapter;
    /**
     * Last requested page, counted from 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_list;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("商品评价");
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        rvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        evaluateDetailsAdapter = new EvaluateDetailsAdapter(R.layout.item_evaluate_details, evaluateList);
        // ll_star is the only child click: it gives or takes back the thumbs-up.
        evaluateDetailsAdapter.setOnItemChildClickListener((adapter, view, position) -> thumbsUp(evaluateList.get(position).getUuid()));
        rvEvaluate.setAdapter(evaluateDetailsAdapter);
        // autoRefresh shows the header and calls onRefresh, which makes the first page request;
        // there is no other initial load.
        refreshLayout.autoRefresh();
    }

    private void requestEvaluateList(boolean isRefresh) {
        // For example, with pages 1 and 2 loaded page is 2; a load-more sets it to 3 before
        // sending, and a pull-down resets it to 1.
        page = isRefresh ? 1 : page + 1;
        Map<String, Object> map = new HashMap<>();
        map.put("product_uuid", uuid);
        map.put("page_index", page);
        MainServiceFactory.getCommentList(map).subscribe(new CommonSubscriber<String, EvaluateDetailsEntity>(this, EvaluateDetailsEntity.class) {
            @Override
            public void onResult(EvaluateDetailsEntity evaluateDetailsEntity) {
                if (isRefresh) {
                    // The list is cleared only when the refresh's response arrives, so the old
                    // rows stay on screen while it loads.
                    evaluateList.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // An empty page on load-more only shows a toast; the counter keeps its new
                    // value.
                    if (evaluateDetailsEntity.getList().size() == 0) {
                        ToastUtils.showShort("没有更多了");
                    }
                }
                evaluateList.addAll(evaluateDetailsEntity.getList());
                evaluateDetailsAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (!isRefresh) {
                    // Undoes the advance made in requestEvaluateList; a failed page 3 leaves page
                    // at 2, so the next pull asks for 3 again.
                    page--;
                }
                // One failure handler serves both gestures, so it finishes both the header and the
                // footer.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void thumbsUp(String evaluateUUID) {
        Map<String, Object> map = new HashMap<>();
        // The review's uuid is sent under the key order_message_uuid.
        map.put("order_message_uuid", evaluateUUID);
        MainServiceFactory.thumbsUp(map).subscribe(new CommonSubscriber<String, String>(this, String.class) {
            @Override
            public void onResult(String s) {
                // The reply body is ignored; the list is reloaded from page 1 to show the new
                // state, which drops any later pages already loaded.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestEvaluateList(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestEvaluateList(true);
    }
}
