/*
 * Loads one tab of related products, filtered by the is_own value passed as the first argument,
 * into a refreshable, paged RecyclerView. Pull-down and pull-up both call requestData, which
 * updates the page counter and the shared request map and then fills mDataList, the list the
 * adapter shows. Ticks live on the beans, and getSelectList scans mDataList for them, which is how
 * LinkShopActivity reads a tab's picks. Instances come from newInstance, so onCreate finds the
 * arguments before initComponents sends the first request.
 */
package cn.tellazo.templates.ui.home.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.Unbinder;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.LinkShopAdapter;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkShopFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;

    private Map<String, Object> map = new ArrayMap<>();
    private String mParam1;
    private String mParam2;
    private LinkShopAdapter linkShopAdapter;
    private List<AssociationShopEntity.DataBean> mDataList = new ArrayList<>();
    private int page = 1;

    /**
     * The values go into the fragment arguments rather than fields, so onCreate reads them each
     * time the fragment is created.
     */
    public static LinkShopFragment newInstance(String param1, String param2) {
        LinkShopFragment fragment = new LinkShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and is_own is later put into the map as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link_shop;
    }

    @Override
    protected void initComponents() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The header shows the time of the last refresh.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        // The adapter shares mDataList, so requestData only changes that list and then calls
        // notifyDataSetChanged.
        linkShopAdapter = new LinkShopAdapter(R.layout.item_association, mDataList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(linkShopAdapter);

        // is_own is set once and stays in the map; only page_index changes from one request to the
        // next.
        map.put("is_own", mParam1);
        requestData(true);

    }


    /**
     * Refresh resets to page 1 and load-more moves one page further. For example, two load-mores
     * after a refresh request pages 2 and then 3. A failed request leaves the page count as it was.
     */
    private void requestData(boolean isRefresh) {
        // Restored on failure so the next load-more asks for the same page again.
        int lastPage = page;
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.put("page_index", page);
        MainServiceFactory.relatedProduct(map)
                .subscribe(new CommonSubscriber<String, AssociationShopEntity>(this, AssociationShopEntity.class) {
                    @Override
                    public void onResult(AssociationShopEntity entity) {
                        if (isRefresh) {
                            mDataList.clear();
                            // An empty first page leaves the list cleared and shows the empty
                            // layout.
                            if (entity.getData().size() == 0 && linkShopAdapter != null) {
                                linkShopAdapter.setEmptyView(UIUtil.getView(R.layout.empty_publish));
                            } else {
                                mDataList.addAll(entity.getData());
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            // An empty later page shows a short toast and adds nothing, though
                            // page has already advanced.
                            if (entity.getData().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                mDataList.addAll(entity.getData());

                            }
                            refreshLayout.finishLoadMore();
                        }
                        linkShopAdapter.notifyDataSetChanged();

                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        page = lastPage;
                        // Both are finished so whichever indicator started this request stops
                        // after the error.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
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
     * Reused by getSelectList, so a list returned earlier is emptied and refilled on the next
     * call; callers copy it at once, as LinkShopActivity does with addAll.
     */
    private List<AssociationShopEntity.DataBean> selectShop = new ArrayList<>();

    public List<AssociationShopEntity.DataBean> getSelectList(){
        // For example, with five rows where the second and fourth are ticked, the result is those
        // two beans in list order.
        selectShop.clear();
        for (AssociationShopEntity.DataBean dataBean : mDataList) {
            if (dataBean.isSelect()) {
                selectShop.add(dataBean);
            }
        }
        return selectShop;
    }
}
