/*
 * Shows the user's favourited products in pages, with pull-to-refresh and load-more, and lets the
 * user open a product or select and delete products. requestData drives both gestures: a refresh
 * resets to page 1 and replaces the rows, while a load-more asks for the next page and appends.
 * The shared map carries is_product 1 and the current page_index into every list request.
 * managerOperate is called from the hosting activity and toggles edit mode. Deletion goes through
 * the presenter, and a successful delete triggers a fresh page-1 load.
 */
package cn.tellazo.templates.ui.person.collect;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.collect.ShopCollectAdapter;
import cn.tellazo.templates.entity.person.CollectDetailShopEntity;
import cn.tellazo.templates.ui.person.collect.presenter.CollectPresenter;
import cn.tellazo.templates.ui.person.collect.view.CollectView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectShopFragment extends BaseFragment<CollectPresenter> implements OnRefreshLoadMoreListener, CollectView {

    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_bottom_select)
    LinearLayout llBottomSelect;

    /**
     * One-based index of the last page requested; a refresh resets it to 1 and a load-more raises
     * it.
     */
    private int page = 1;
    private boolean isEdit = false;
    /**
     * Reused for every list request: is_product is set once in initComponents and page_index is
     * overwritten before each call.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * Shared with the adapter and read by position in the item click, so it is only cleared and
     * appended to, never replaced.
     */
    private List<CollectDetailShopEntity.DataBean> collectShopEntities = new ArrayList<>();
    private ShopCollectAdapter shopCollectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_shop;
    }

    @Override
    protected void initComponents() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The header shows the time of the last refresh.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        shopCollectAdapter = new ShopCollectAdapter(R.layout.item_collect_shop, collectShopEntities);
        shopCollectAdapter.setOnItemClickListener((adapter, view, position) -> {
            ARouter.getInstance()
                    .build("/mall/mall_shop_detail")
                    .withString("uuid", collectShopEntities.get(position).getUuid())
                    .navigation();
        });
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(shopCollectAdapter);


        // Must be in the map before the first request, because requestData only writes page_index.
        map.put("is_product", 1);
        requestData(true);


    }

    private void requestData(boolean isRefresh) {
        // Example: a refresh sets page to 1, and two load-mores then ask for 2 and 3. If the
        // request for 3 fails, onFailure drops page back to 2, so the next load-more asks for 3
        // again.
        if (isRefresh) {
            page = 1;
        } else {
            // The increment happens before the response arrives. An empty page still leaves it
            // advanced, so the next load-more asks for the page after that; a failed one takes it
            // back.
            page++;
        }
        map.put("page_index", page);
        MainServiceFactory.collectionDetail(map)
                .subscribe(new CommonSubscriber<String, CollectDetailShopEntity>(this, CollectDetailShopEntity.class) {
                    @Override
                    public void onResult(CollectDetailShopEntity collectDetailShopEntity) {
                        // A refresh drops the old rows, and an empty response shows the empty view
                        // instead of rows.
                        if (isRefresh) {
                            collectShopEntities.clear();
                            if (collectDetailShopEntity.getData().size() == 0) {
                                shopCollectAdapter.setEmptyView(UIUtil.getView(R.layout.empty_my_collect));
                            } else {
                                collectShopEntities.addAll(collectDetailShopEntity.getData());
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                        } else {
                            // On load-more, an empty page leaves the rows as they are and tells
                            // the user there is no more; either way the footer spinner is stopped.
                            if (collectDetailShopEntity.getData().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                collectShopEntities.addAll(collectDetailShopEntity.getData());
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                            }
                        }

                        if (shopCollectAdapter != null) {
                            shopCollectAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Only a load-more is rolled back; a failed refresh leaves page at 1,
                        // which is already what a retry needs.
                        if (!isRefresh) {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Returns early if the adapter is not built yet; otherwise it toggles edit mode and shows or
     * hides the bottom selection bar. Unlike the content tab, there is no add button to swap.
     */
    public void managerOperate() {
        if (shopCollectAdapter == null) {
            return;
        }
        isEdit = !isEdit;
        if (isEdit) {
            llBottomSelect.setVisibility(View.VISIBLE);
            shopCollectAdapter.setEdit(isEdit);
        } else {
            llBottomSelect.setVisibility(View.GONE);
            shopCollectAdapter.setEdit(isEdit);
        }
        shopCollectAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_select_all, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                if (shopCollectAdapter == null) {
                    return;
                }
                // Flips the icon and applies its new state to every row, so a second tap clears
                // the selection.
                ivSelectAll.setSelected(!ivSelectAll.isSelected());
                shopCollectAdapter.setAllSelected(ivSelectAll.isSelected());
                break;
            case R.id.tv_delete:
                DialogUtil.getInstance().showDialog(getActivity(), "您确定要删除？", type -> deleteData(), true);
                break;
        }
    }

    /**
     * Collects the uuids of rows flagged as selected; with none selected, an empty list is still
     * sent.
     */
    private void deleteData() {
        if (shopCollectAdapter == null) {
            return;
        }
        List<CollectDetailShopEntity.DataBean> list = shopCollectAdapter.getData();

        List<String> uuidList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                uuidList.add(list.get(i).getUuid());
            }
        }

        // Uses a local map separate from the paging field, so the delete request does not inherit
        // page_index and later list requests do not pick up product_uuid.
        Map<String, Object> map = new ArrayMap<>();
        map.put("is_product", 1);
        map.put("product_uuid", uuidList);
        getPresenter().deleteCollect(map);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more gesture; requestData(false) advances the page and appends.
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down gesture; requestData(true) restarts from page 1.
        requestData(true);
    }

    @Override
    public void deleteSuccess() {
        ToastUtils.showShort("删除成功！");
        // Reloads from page 1 and drops any appended pages, so deleted rows disappear.
        requestData(true);
    }

    @Override
    protected CollectPresenter bindPresenter() {
        return new CollectPresenter();
    }
}
