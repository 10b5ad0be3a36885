/*
 * Builds the mall home tab: a two-column staggered product grid topped by two header views, a
 * banner carousel and a five-column entrance menu, with pull-to-refresh. obtainData loads the
 * banner and the entrance list. The entrance response fills the menu, keeps the uuid of the
 * entrance flagged is_index == 1 in mUUID, and then calls requestShopList, which fetches that
 * entrance's products and can insert an ad item at index 1. Each onFragmentResume checks login and
 * the merchant flag to show or hide the add button. A refresh reloads the banner and the product
 * list, but not the entrances. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView, so callbacks that land later must allow for null views.
 */
package cn.tellazo.templates.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.fragment.LazyLoadBaseFragment;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.AppUtils;
import cn.tellazo.basiclib.util.DisplayHelper;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.widget.banner.DkBanner;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.HomeMallAdapter;
import cn.tellazo.templates.adapter.mall.MallMenuAdapter;
import cn.tellazo.templates.common.BannerItemView;
import cn.tellazo.templates.common.StaggeredDividerItemDecoration;
import cn.tellazo.templates.entity.ShopListEntity;
import cn.tellazo.templates.entity.mall.BannerMallListEntity;
import cn.tellazo.templates.entity.mall.EntranceListEntity;
import cn.tellazo.templates.entity.person.UserInfoEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link MallFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MallFragment extends LazyLoadBaseFragment implements OnRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.iv_mall_add)
    ImageView ivMallAdd;
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Carousel taken from the first header view. It is stopped in onDestroy.
     */
    private DkBanner mDkBanner;
    /**
     * Banner image sources, rebuilt on every banner response in the same order as the response
     * list. The banner's click positions index that list.
     */
    private List<String> stringList = new ArrayList<>();
    private Map<String, Object> map = new HashMap<>();
    /**
     * Query parameters for the product list. entrance_uuid is overwritten on each request.
     */
    private Map<String, Object> mParams = new HashMap<>();
    private String mParam1;
    private String mParam2;
    private HomeMallAdapter mHomeMallAdapter;
    /**
     * The same list instance backs mHomeMallAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<ShopListEntity.ListBean> mallEntities;
    private View mMenuView;
    private RecyclerView rvMenu;
    private MallMenuAdapter mMallMenuAdapter;
    /**
     * Menu entries: every entrance except the one flagged is_index == 1. Items are appended on
     * each entrance response.
     */
    private List<EntranceListEntity.DataBean> mMenuEntities = new ArrayList<>();
    /**
     * Uuid of the entrance flagged is_index == 1; requestShopList asks for its products, and
     * for none until it is set.
     */
    private String mUUID;

    public MallFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MallFragment.
     */
    public static MallFragment newInstance(String param1, String param2) {
        MallFragment fragment = new MallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initComponents() {
        getStateBar();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setEnableLastTime(true));
        // Only pull-to-refresh is enabled; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        mallEntities = new ArrayList<>();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL);
        rvList.setLayoutManager(staggeredGridLayoutManager);
        rvList.addItemDecoration(
                new StaggeredDividerItemDecoration(
                        getActivity(),
                        9
                )
        );
        // GAP_HANDLING_NONE stops the staggered manager from moving items between columns to fill
        // gaps. Removing the item animator avoids change animations on each notifyDataSetChanged.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvList.setItemAnimator(null);
        mHomeMallAdapter = new HomeMallAdapter(R.layout.item_home_mall_new, mallEntities);
        // Inflated with no parent, then added as a header. The banner header goes in first and the
        // menu second, so the banner sits on top.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_mall_head_layout, null);
        mDkBanner = (DkBanner) view.findViewById(R.id.banner);
        mHomeMallAdapter.addHeaderView(view);

        mMenuView = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_mall_head_menu, null);
        rvMenu = mMenuView.findViewById(R.id.rv_menu);
        rvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mMallMenuAdapter = new MallMenuAdapter(R.layout.item_menu_child, mMenuEntities);
        rvMenu.setAdapter(mMallMenuAdapter);
        mMallMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The menu adapter has no headers, so position indexes mMenuEntities directly. The
                // search-result route gets inType 0 and the entrance uuid.
                ARouter.getInstance().build("/mall/mall_search_result")
                        .withInt("inType", 0)
                        .withString("uuid", mMenuEntities.get(position).getUuid())
                        .navigation();
            }
        });
        mHomeMallAdapter.addHeaderView(mMenuView);
        // BaseQuickAdapter reports positions without its header views, so position indexes
        // mallEntities directly.
        mHomeMallAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            ShopListEntity.ListBean listBean = mallEntities.get(position);
            // is_ad 0 is a product, opened by uuid. is_ad 1 is an ad: type 1 opens the web view,
            // but only when the url contains "http"; any other type opens the product detail by
            // product_uuid. Other is_ad values do nothing.
            if (listBean.getIs_ad() == 0) {
                ARouter.getInstance().build("/mall/mall_shop_detail")
                        .withString("uuid", listBean.getUuid())
                        .navigation();
            } else if (listBean.getIs_ad() == 1) {
                if (listBean.getType() == 1) {
                    if (listBean.getUrl().contains("http")) {
                        ARouter.getInstance().build("/main/show_web_view")
                                .withString("url", listBean.getUrl())
                                .navigation();
                    }
                } else {
                    ARouter.getInstance().build("/mall/mall_shop_detail")
                            .withString("uuid", listBean.getProduct_uuid())
                            .navigation();
                }
            }
        });
        rvList.setAdapter(mHomeMallAdapter);
    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        MainServiceFactory.getBanner().subscribe(new CommonSubscriber<String, BannerMallListEntity>(
                this,
                BannerMallListEntity.class
        ) {
            @Override
            public void onResult(BannerMallListEntity bannerMallListEntity) {
                // Cleared first, so a refresh replaces the images instead of adding to them.
                stringList.clear();
                for (int i = 0; i < bannerMallListEntity.getList().size(); i++) {
                    BannerMallListEntity.ListBean listBean = bannerMallListEntity.getList().get(
                            i);
                    stringList.add(listBean.getImg_src());
                }
                // Selected and unselected indicator drawables, each 10dp wide and high, converted
                // to pixels.
                mDkBanner.setIndicatorPoint(
                        R.drawable.oval_indicator,
                        R.drawable.oval_indicator_unselect,
                        DisplayHelper.dp2px(AppUtils.getApp(),
                                            10),
                        DisplayHelper.dp2px(AppUtils.getApp(),
                                            10)
                );
                mDkBanner.setVpAdapter(stringList, () -> new BannerItemView());
                // postion indexes the response list, which matches stringList. device_type 1 opens
                // the url in a web view when it contains "http"; other values open the product
                // detail.
                mDkBanner.setOnItemClickListener((bannerView, item, postion, realPostion) -> {
                    BannerMallListEntity.ListBean listBean = bannerMallListEntity.getList().get(
                            postion);
                    if (listBean.getDevice_type() == 1) {
                        if (listBean.getUrl().contains("http")) {
                            ARouter.getInstance().build("/main/show_web_view")
                                    .withString("url", listBean.getUrl())
                                    .navigation();
                        }
                    } else {
                        ARouter.getInstance().build("/mall/mall_shop_detail")
                                .withString("uuid", listBean.getProduct_uuid())
                                .navigation();
                    }
                });
                // The loop starts only after the adapter and click listener are in place.
                mDkBanner.starLoop();
            }
        });
    }

    @Override
    public void obtainData() {
        super.obtainData();
        getBanner();
        getEntranceList();
    }

    @Override
    public void onFragmentResume() {
        // Runs on every resume, so the add button follows login and merchant changes.
        requestData();
    }

    private void requestData() {
        // A logged-out user gets the add button hidden with no request made.
        if (TellazoApplication.isLogin()) {
            MainServiceFactory.userInfo().subscribe(new CommonSubscriber<String, UserInfoEntity>(
                    this,
                    UserInfoEntity.class
            ) {

                @Override
                public void onSubscribe(Disposable d) {
                    addNetworkRequest(d);
                }

                @Override
                public void onResult(UserInfoEntity userInfoEntity) {
                    UserInfoEntity.UserInfoBean userInfoBean = userInfoEntity.getUser_info();
                    // is_merchant 0 hides the add-goods button; any other value shows it.
                    if (userInfoBean.getIs_merchant() == 0) {
                        ivMallAdd.setVisibility(View.GONE);
                    } else {
                        ivMallAdd.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            ivMallAdd.setVisibility(View.GONE);
        }

    }


    private void getEntranceList() {
        MainServiceFactory.getEntranceList().subscribe(new CommonSubscriber<String, EntranceListEntity>(
                this,
                EntranceListEntity.class
        ) {
            @Override
            public void onResult(EntranceListEntity entranceListEntity) {
                // With a null or empty response the menu and mUUID stay as they were, and
                // requestShopList still runs.
                if (entranceListEntity != null && entranceListEntity.getData()
                                                                    .size() > 0) {
                    for (EntranceListEntity.DataBean dataBean : entranceListEntity.getData()) {
                        // When several entrances carry is_index 1, the last one wins. A flagged
                        // entrance never appears in the menu.
                        if (dataBean.getIs_index() == 1) {
                            mUUID = dataBean.getUuid();
                        } else {
                            mMenuEntities.add(dataBean);
                        }
                    }
                    mMallMenuAdapter.notifyDataSetChanged();
                }
                // Called even when no index entrance was found; requestShopList then only ends the
                // refresh.
                requestShopList();
            }
        });
    }

    private void requestShopList() {
        if (TextUtils.isEmpty(mUUID)) {
            // A pull-to-refresh ends here too. The entrance list's answer can come after the view
            // is gone.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        // Keeps the map's previous keys and replaces only entrance_uuid.
        mParams.put("entrance_uuid", mUUID);
        MainServiceFactory.getMallList(mParams)
                          .subscribe(new AbstractDialogSubscriber<String>(this) {
                              @Override
                              public void onSubscribe(Disposable d) {
                                  addNetworkRequest(d);
                              }

                              @Override
                              public void onResult(String s) {
                                  mallEntities.clear();
                                  // This subscriber delivers the raw response string, so it is
                                  // parsed here with Gson.
                                  ShopListEntity shopListEntity = GsonUtils.changeGsonToBean(s,
                                                                                             ShopListEntity.class
                                  );
                                  List<ShopListEntity.ListBean> listBeans = shopListEntity.getList();
                                  mallEntities.addAll(listBeans);
                                  ShopListEntity.ExtraBean extraBean = shopListEntity.getExtra();
                                  // The extra block becomes a synthetic item with is_ad 1, so the
                                  // grid's click handler routes it like any other ad.
                                  if (extraBean != null) {
                                      ShopListEntity.ListBean listBean = new ShopListEntity.ListBean();
                                      listBean.setAd_image(extraBean.getImg_src());
                                      listBean.setIs_ad(1);
                                      listBean.setProduct_uuid(extraBean.getProduct_uuid());
                                      listBean.setType(extraBean.getType());
                                      listBean.setUrl(extraBean.getUrl());
                                      // The ad is inserted at index 1 only when there are at least
                                      // two products. For example, [A, B, C] becomes [A, ad, B,
                                      // C]; with a single product the ad is dropped.
                                      if (mallEntities.size() > 1) {
                                          mallEntities.add(1,
                                                           listBean
                                          );
                                      }
                                  }
                                  // Ends the pull-to-refresh animation before redrawing the grid.
                                  refreshLayout.finishRefresh();
                                  mHomeMallAdapter.notifyDataSetChanged();
                              }
                          });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks for null because initComponents may not have created the banner.
        if (mDkBanner != null) {
            mDkBanner.stopLoop();
        }
    }

    /**
     * @description 获取状态栏高度
     */
    private void getStateBar() {
        // Gives the spacer view the status bar's height, so the header starts below the status
        // bar.
        int result = QMUIStatusBarHelper.getStatusbarHeight(getActivity());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, result);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.iv_mall_add, R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mall_add:
                // Opens the web-view route at path /goods/edit, titled for adding goods.
                ARouter.getInstance().build("/main/web_view")
                        .withString("path", "/goods/edit")
                        .withString("title", "添加商品")
                        .navigation();
                break;
            case R.id.ll_search:
                // Search opens with an explicit intent rather than an ARouter route.
                startActivity(new Intent(getActivity(), MallSearchActivity.class));
                break;
        }
    }

    /**
     * Created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views against the root view built by the base class.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which is why requestShopList checks
        // refreshLayout before using it.
        unbinder.unbind();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getBanner();
        requestShopList();
    }
}
