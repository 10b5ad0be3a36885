/*
 * Shows product results in a two-column staggered grid. Both pull-to-refresh and load-more go
 * through requestListData, which rebuilds a single request map from inType, the page counter and
 * the sort and filter fields. A refresh replaces the list and may insert a promotion at index 1;
 * load-more appends. The sort tabs and the filter popup reset these shared fields through
 * onClickPosition, set the chosen one and call autoRefresh, so each change reloads from page 1.
 * Categories for the filter popup are loaded once at start into listBeans.
 */
package cn.tellazo.templates.ui.mall;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.HomeMallAdapter;
import cn.tellazo.templates.common.StaggeredTowDividerItemDecoration;
import cn.tellazo.templates.entity.ShopListEntity;
import cn.tellazo.templates.entity.mall.ShopCategoryEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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
import java.util.Set;

@Route(path = "/mall/mall_search_result")
public class SearchResultActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Autowired(name = "searchContent")
    public String searchContent;
    @Autowired(name = "uuid")
    public String uuid;
    @Autowired(name = "seller_uuid")
    public String sellerUUID;
    public static final String IN_TYPE = "in_type";
    public static final String SEARCH = "search";
    @BindView(R.id.tv_tag_complex)
    TextView tvTagComplex;
    @BindView(R.id.rv_complex)
    RelativeLayout rvComplex;
    @BindView(R.id.tv_tag_sales)
    TextView tvTagSales;
    @BindView(R.id.tv_tag_popularity)
    TextView tvTagPopularity;
    @BindView(R.id.tv_tag_filter)
    TextView tvTagFilter;
    private HomeMallAdapter mHomeMallAdapter;
    private List<ShopListEntity.ListBean> mallSearchEntities;
    private Map<String, Object> map = new ArrayMap<>();
    private PopupWindow mPopupWindow;
    /**
     * Holds the last option picked in the complex popup, which is passed back to the popup when it
     * opens again.
     */
    private int index = 0;
    /**
     * Zero in price, sales or collect_count, and "0" in the two price bounds, mean the field is
     * left out of the request.
     */
    private int price = 0;
    private int sales = 0;
    private int collect_count = 0;
    private String min_price = "0";
    private String max_price = "0";
    private String category_uuid = "";
    private List<ShopCategoryEntity.ListBean> listBeans;
    private int page = 1;
    /**
     * Selects the query key: 0 sends uuid as entrance_uuid, 3 sends the keyword, 4 sends
     * seller_uuid. Any other value sends only the paging, sort and filter fields.
     */
    @Autowired(name = "inType")
    public int inType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("商品列表");
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // GAP_HANDLING_NONE keeps the manager from moving items between the two columns to close
        // gaps. With no item animator, notifyDataSetChanged redraws without change animations.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvSearchResult.setLayoutManager(staggeredGridLayoutManager);
        rvSearchResult.addItemDecoration(new StaggeredTowDividerItemDecoration(this, 9));
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvSearchResult.setItemAnimator(null);
        mallSearchEntities = new ArrayList<>();
        mHomeMallAdapter = new HomeMallAdapter(R.layout.item_home_mall_new, mallSearchEntities);
        // Plain products (is_ad 0) open the detail page by uuid. Promotions (is_ad 1) of type 1
        // open a web view, but only when the url contains "http". Other promotion types open the
        // detail page by product_uuid. Any other is_ad value does nothing.
        mHomeMallAdapter.setOnItemClickListener((adapter, view, position) -> {
            ShopListEntity.ListBean listBean = mallSearchEntities.get(position);
            if (listBean.getIs_ad() == 0) {
                ARouter.getInstance().build("/mall/mall_shop_detail").withString("uuid", listBean.getUuid()).navigation();
            } else if (listBean.getIs_ad() == 1) {
                if (listBean.getType() == 1) {
                    if (listBean.getUrl().contains("http")) {
                        ARouter.getInstance().build("/main/show_web_view").withString("url", listBean.getUrl()).navigation();
                    }
                } else {
                    ARouter.getInstance().build("/mall/mall_shop_detail").withString("uuid", listBean.getProduct_uuid()).navigation();
                }
            }
        });
        rvSearchResult.setAdapter(mHomeMallAdapter);
        // autoRefresh triggers onRefresh, so the first page loads through the same path as a
        // pull-down.
        refreshLayout.autoRefresh();
        requestCategory();
    }

    private void requestListData(boolean isRefresh) {
        // The map is cleared on every request so that a filter dropped since the last request is
        // not sent again.
        map.clear();
        switch (inType) {
            case 0:
                map.put("entrance_uuid", uuid);
                break;
            case 3:
                map.put("keyword", TextUtils.isEmpty(searchContent) ? "" : searchContent);
                break;
            case 4:
                map.put("seller_uuid", sellerUUID);
                break;
        }
        // The page is advanced before the request. The first load-more after a refresh asks for
        // page 2; a failed one, or one answered with an error, takes it back.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.put("page_index", page);
        if (price != 0) {
            map.put("price", price);
        }
        if (sales != 0) {
            map.put("sales", sales);
        }
        if (collect_count != 0) {
            map.put("collect_count", collect_count);
        }

        // Only the text "0" is treated as no bound. Any other text, including an empty field from
        // the popup, is sent as is.
        if (!min_price.equals("0")) {
            map.put("min_price", min_price);
        }
        if (!max_price.equals("0")) {
            map.put("max_price", max_price);
        }

        if (!TextUtils.isEmpty(category_uuid)) {
            map.put("category_uuid", category_uuid);
        }

        // The disposable from each request is handed to the activity's addNetworkRequest as soon
        // as the subscription starts.
        MainServiceFactory.getMallList(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onSubscribe(Disposable d) {
                SearchResultActivity.this.addNetworkRequest(d);
            }

            @Override
            public void onResult(String s) {
                // On refresh, the extra block becomes a promotion row placed second. For example,
                // five products plus an extra give six rows with the promotion at index 1. When
                // the page has no products, the promotion is not added.
                if (isRefresh) {
                    mallSearchEntities.clear();
                    ShopListEntity shopListEntity = GsonUtils.changeGsonToBean(s, ShopListEntity.class);
                    mallSearchEntities.addAll(shopListEntity.getList());
                    ShopListEntity.ExtraBean extraBean = shopListEntity.getExtra();
                    if (extraBean != null) {
                        ShopListEntity.ListBean listBean = new ShopListEntity.ListBean();
                        listBean.setAd_image(extraBean.getImg_src());
                        listBean.setIs_ad(1);
                        listBean.setProduct_uuid(extraBean.getProduct_uuid());
                        listBean.setType(extraBean.getType());
                        listBean.setUrl(extraBean.getUrl());
                        if (mallSearchEntities.size() > 0) {
                            mallSearchEntities.add(1, listBean);
                        }
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }

                } else {
                    ShopListEntity shopListEntity = GsonUtils.changeGsonToBean(s, ShopListEntity.class);
                    // An empty page shows a toast and leaves the list as it is.
                    if (shopListEntity.getList().size() == 0) {
                        ToastUtils.showShort("没有更多了");
                    } else {
                        mallSearchEntities.addAll(shopListEntity.getList());
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                }
                mHomeMallAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int code, String message) {
                // Both finish calls are made, because this path does not track whether the request
                // was a refresh or a load-more for the layout.
                super.onFailure(code, message);
                if (!isRefresh) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });


    }

    /**
     * Requests the first 30 categories. listBeans stays null until the response arrives, and the
     * filter popup's tag adapter is built from it.
     */
    private void requestCategory() {
        Map<String, Object> mapCategory = new HashMap<>();
        mapCategory.put("page_index", 1);
        mapCategory.put("page_size", 30);
        MainServiceFactory.getCategory(mapCategory)
                .subscribe(new CommonSubscriber<String, ShopCategoryEntity>(this, ShopCategoryEntity.class) {
                    @Override
                    public void onResult(ShopCategoryEntity shopCategoryEntity) {
                        listBeans = shopCategoryEntity.getList();
                    }
                });
    }

    @OnClick({R.id.rv_sales, R.id.rv_popularity, R.id.rv_complex, R.id.rv_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rv_sales:
                onClickPosition(1);
                break;
            case R.id.rv_popularity:
                onClickPosition(2);
                break;
            case R.id.rv_complex:
                onClickPosition(0);
                // Option 1 sets price to 2 and option 2 sets it to 1; any other option leaves
                // price at the 0 that onClickPosition just set. Unlike the sales and popularity
                // tabs, this tab reloads only after an option is picked.
                PopupWindowUtil.getInstant().showDropComplexPopup(this, rvComplex, new PopupWindowUtil.SelectedListener() {
                    @Override
                    public void onSelect(int type) {
                        index = type;
                        if (index == 1) {
                            price = 2;
                        } else if (index == 2) {
                            price = 1;
                        }
                        refreshLayout.autoRefresh();

                    }
                }, index);
                break;
            case R.id.rv_filter:
                onClickPosition(3);
                filterCondition();
                break;
        }
    }

    /**
     * A new popup view is inflated on each open, so the price fields start empty each time.
     * Tapping the ll_bg area dismisses the popup.
     */
    private void filterCondition() {
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_mall_filter, null);
        EditText etMaxPrice = popView.findViewById(R.id.et_max_price);
        EditText etMinPrice = popView.findViewById(R.id.et_min_price);
        TextView tvSure = popView.findViewById(R.id.tv_sure);
        LinearLayoutCompat llLayout = popView.findViewById(R.id.ll_bg);
        TagFlowLayout tagFlowLayout = popView.findViewById(R.id.fl_category);
        TagAdapter tagAdapter = new TagAdapter<ShopCategoryEntity.ListBean>(listBeans) {

            @Override
            public View getView(FlowLayout parent, int position, ShopCategoryEntity.ListBean listBean) {
                TextView tv = (TextView) LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.item_shop_filter, parent, false);
                tv.setText(listBean.getName());
                return tv;
            }
        };
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        tagFlowLayout.setAdapter(tagAdapter);
        // Only one category is sent: the loop keeps the last index in the selected set's iteration
        // order. If nothing is selected, category_uuid stays the empty string set by
        // onClickPosition, and no category is sent.
        tvSure.setOnClickListener(v -> {
            max_price = etMaxPrice.getText().toString().trim();
            min_price = etMinPrice.getText().toString().trim();
            Set<Integer> integers = tagFlowLayout.getSelectedList();
            for (Integer integer : integers) {
                category_uuid = listBeans.get(integer).getUuid();
            }
            refreshLayout.autoRefresh();
        });
        mPopupWindow = PopupWindowUtil.getInstant().showPopup(this, popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.take_right_window_anim);

    }

    /**
     * Every sort and filter field is reset before the chosen tab sets its own, so the tabs never
     * combine. Sales and popularity reload at once. Complex and filter wait for a choice in their
     * popups.
     */
    public void onClickPosition(int index) {
        tvTagComplex.setVisibility(View.INVISIBLE);
        tvTagSales.setVisibility(View.INVISIBLE);
        tvTagPopularity.setVisibility(View.INVISIBLE);
        tvTagFilter.setVisibility(View.INVISIBLE);
        price = 0;
        sales = 0;
        collect_count = 0;
        min_price = "0";
        max_price = "0";
        category_uuid = "";
        switch (index) {
            case 0:
                tvTagComplex.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvTagSales.setVisibility(View.VISIBLE);
                sales = 1;
                refreshLayout.autoRefresh();
                break;
            case 2:
                tvTagPopularity.setVisibility(View.VISIBLE);
                collect_count = 1;
                refreshLayout.autoRefresh();
                break;
            case 3:
                tvTagFilter.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * Load-more and refresh differ only in the flag passed, which decides the page number and
     * whether results replace or extend the list.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestListData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestListData(true);
    }
}
