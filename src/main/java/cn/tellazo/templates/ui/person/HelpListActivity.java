/*
 * Shows the help center's question list, loaded in one request when the screen is built. The
 * response replaces the base class's mDataList, shows an empty layout when there are no questions,
 * and redraws the adapter. Each row shows a question and routes to the help detail screen with
 * that question's uuid. Pull-to-refresh and load-more are switched off, so onRefresh and
 * onLoadMore only forward to requestData.
 */
package cn.tellazo.templates.ui.person;

import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;

import api.UserServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseListActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.HelpListEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Map;

@Route(path = "/main/help_list")
public class HelpListActivity extends BaseListActivity<HelpListEntity.ListBean> {

    private Map<String, Object> map = new ArrayMap<>();
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_list;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar("帮助中心");
        requestData(true);
        // With both gestures off, the user cannot trigger onRefresh or onLoadMore, and the rows
        // come only from the request above.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 为条目赋值
     *
     * @param holder
     * @param item
     */
    @Override
    protected void onBind(BaseViewHolder holder, HelpListEntity.ListBean item) {
        // Only the question text is shown; a click passes nothing but the uuid to the detail
        // route.
        holder.setText(R.id.tv_title, item.getQuestion());
        // A new listener is made on each bind and captures this row's item, so a recycled view
        // opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/main/help_detail").withString("uuid", item.getUuid()).navigation();

            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_layout_help;
    }

    //加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    //下啦刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData(true);
    }

    /**
     * helpCenter takes no page or query. isRefresh only chooses between replacing the list (true)
     * and appending to it (false), and every returned question is used either way.
     */
    private void requestData(boolean isRefresh) {

        UserServiceFactory.helpCenter()
                .subscribe(new CommonSubscriber<String, HelpListEntity>(this, HelpListEntity.class) {
                    @Override
                    public void onResult(HelpListEntity entity) {
                        if (isRefresh) {
                            mDataList.clear();
                            // An empty answer on refresh leaves mDataList cleared and shows the
                            // empty-publish layout in place of rows.
                            if (entity.getList().size() == 0) {
                                if (adapter != null) {
                                    adapter.setEmptyView(UIUtil.getView(R.layout.empty_publish));
                                }
                            } else {
                                mDataList.addAll(entity.getList());
                            }
                            refreshComplete();
                        } else {
                            // On load-more, an empty answer only shows a toast and the current
                            // list is kept.
                            if (entity.getList().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                mDataList.addAll(entity.getList());
                            }
                            loadMoreComplete();
                        }
                        // This runs on both branches, so the adapter redraws after either a clear
                        // or an append.
                        adapter.notifyDataSetChanged();
                    }
                });

    }
}
