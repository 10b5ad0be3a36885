/*
 * Shows a paged product list for the user uuid given as the first argument, fetched from
 * MainServiceFactory.personCenter with type fixed at 2. Only load-more is enabled. Every onResume
 * calls requestData(true), so the list reloads from page 1 each time the fragment comes back.
 * productBeans is the same list the adapter displays, so requestData changes it in place and then
 * calls notifyDataSetChanged. Tapping a product opens the mall shop detail page with the product
 * uuid and the first argument as partner_uuid.
 */
package cn.tellazo.templates.ui.home.announcer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.MerchandiseAdapter;
import cn.tellazo.templates.entity.home.MerchandiseEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MerchandiseFragment extends BaseFragment implements OnLoadMoreListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private MerchandiseAdapter merchandiseAdapter;
    /**
     * The adapter is built on this same list, so clearing or adding here changes what it shows
     * once notifyDataSetChanged runs.
     */
    private List<MerchandiseEntity.ProductBean> productBeans = new ArrayList<>();
    /**
     * Request parameters shared by every call. user_uuid and type are set once, and page_index is
     * replaced before each request.
     */
    private Map<String, Object> map = new ArrayMap<>();
    private int page = 1;

    public MerchandiseFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes both the user_uuid of the request and the partner_uuid passed to the detail
     * page.
     */
    public static MerchandiseFragment newInstance(String param1, String param2) {
        MerchandiseFragment fragment = new MerchandiseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built with the empty constructor, both params stay
        // null and user_uuid is sent as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchandise;
    }

    @Override
    protected void initComponents() {
        map.put("user_uuid", mParam1);
        map.put("type", 2);
        refreshLayout.setOnLoadMoreListener(this);
        // The pull gesture is off, so page 1 is loaded only through requestData(true).
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        merchandiseAdapter = new MerchandiseAdapter(R.layout.item_layout_merchandise, productBeans);
        merchandiseAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes productBeans directly, which works because the adapter holds this
            // same list.
            ARouter.getInstance().build("/mall/mall_shop_detail").withString("uuid", productBeans.get(position).getUuid()).withString("partner_uuid", mParam1).navigation();
        });
        rvList.setAdapter(merchandiseAdapter);
        requestData(true);
    }

    /**
     * Refresh resets the page to 1, and load-more raises it before the request. After page 1, the
     * next load-more asks for page 2; a failed load-more lowers it again.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.put("page_index", page);
        MainServiceFactory.personCenter(map).subscribe(new CommonSubscriber<String, MerchandiseEntity>(this, MerchandiseEntity.class) {


            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base fragment's addNetworkRequest.
                addNetworkRequest(d);
            }

            @Override
            public void onResult(MerchandiseEntity merchandiseEntity) {
                List<MerchandiseEntity.ProductBean> beanList = merchandiseEntity.getProduct();
                if (isRefresh) {
                    productBeans.clear();
                    // An empty first page shows the empty layout in place of the list.
                    if (beanList.size() == 0) {
                        merchandiseAdapter.setEmptyView(UIUtil.getView(R.layout.empty_no_goods));
                    } else {
                        productBeans.addAll(beanList);
                    }
                    refreshLayout.finishRefresh();
                } else {
                    // An empty load-more page only shows a toast. page stays raised, so the next
                    // load-more asks for the page after it.
                    if (beanList.size() == 0)
                        ToastUtils.showShort("没有更多了");
                    else
                        productBeans.addAll(beanList);

                    refreshLayout.finishLoadMore();
                }
                merchandiseAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Only a failed load-more closes the footer here, so the user can load again.
                if (!isRefresh) {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume discards the pages added by load-more and shows page 1 again.
        requestData(true);
    }


}
