/*
 * Shows a paged list of coupons in one of two modes, fixed at start by inType, and lets a caller
 * pick one. With inType 0 it loads the user's own coupons of the current type, which a text button
 * toggles between 1 and 2. With any other inType it loads coupons usable for the passed
 * product_uuid and money. Pull-to-refresh reloads page 1 and load-more asks for the next page;
 * both go through requestCouponData, which merges results into mDataList, the list the adapter
 * shows. With inType 1, tapping a coupon not already in couponList returns it to the caller and
 * closes the screen.
 */
package cn.tellazo.templates.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.MyCouponAdapter;
import cn.tellazo.templates.entity.mall.MyCouponListEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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
 * 我的:     type 1:未使用 2已失效
 */
@Route(path = "/mall/mall_coupon")
public class MyCouponActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.tv_un_coupon)
    TextView tvSeeCoupon;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Sent with the request only when inType is 0; the tvSeeCoupon button flips it between 1 and 2
     * and reloads.
     */
    private int type = 1;

    /**
     * Chooses the data source in requestCouponData (0 or not 0) and, when exactly 1, makes items
     * selectable; it is also handed to the adapter when the adapter is built.
     */
    @Autowired(name = "in_type")
    public int inType;
    @Autowired(name = "product_uuid")
    public String productUUID;
    @Autowired(name = "money")
    public String money;
    /**
     * UUIDs of coupons the caller already holds; tapping a coupon whose uuid is in this list only
     * shows a toast.
     */
    @Autowired(name = "couponList")
    public ArrayList<String> couponList;

    private MyCouponAdapter myCouponAdapter;
    /**
     * Request parameters shared by every call and never cleared: page_size stays 20, and
     * page_index is overwritten on each request.
     */
    private Map<String, Object> map = new HashMap<>();
    private List<MyCouponListEntity.ListBean> mDataList;
    /**
     * 1-based page index. A refresh resets it to 1 and load-more raises it before the request, so
     * the first load-more asks for page 2.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initComponents() {
        Intent intentOne = getIntent();
        // Bundle values overwrite whatever was injected. If extras exist but lack in_type, getInt
        // yields 0 and the screen runs in own-coupon mode.
        if (intentOne != null && intentOne.getExtras() != null) {
            Bundle bundle = intentOne.getExtras();
            couponList = bundle.getStringArrayList("couponList");
            money = bundle.getString("money");
            productUUID = bundle.getString("product_uuid");
            inType = bundle.getInt("in_type");
        }

        mDataList = new ArrayList<>();

        //设置适配器
        myCouponAdapter = new MyCouponAdapter(R.layout.item_list_coupon, mDataList, inType);
        //设置recycleview布局管理
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        rvCoupon.setAdapter(myCouponAdapter);

        // Item taps only act when inType is 1; in any other mode the listener does nothing.
        myCouponAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (inType == 1) {
                if (couponList != null && couponList.contains(mDataList.get(position).getUuid())) {
                    ToastUtils.showShort("该优惠券已选择");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("coupon_name", mDataList.get(position).getMoney());
                bundle.putString("coupon_uuid", mDataList.get(position).getUuid());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Returns result code 1 with the coupon's money as coupon_name and its uuid as
                // coupon_uuid, and finish hands them back to the caller.
                setResult(1, intent);
                finish();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Set once before the first request, so every later page uses the same size.
        map.put("page_size", 20);

        requestCouponData(true);

        tvSeeCoupon.setOnClickListener(v -> {
            // Clearing and redrawing first keeps the old type's coupons off screen while the other
            // type loads.
            mDataList.clear();
            myCouponAdapter.notifyDataSetChanged();
            if (type == 1) {
                type = 2;
                tvSeeCoupon.setText("查看有效优惠券");
            } else {
                type = 1;
                tvSeeCoupon.setText("查看失效优惠券");
            }
            requestCouponData(true);
        });
    }

    @OnClick({R.id.iv_on_back, R.id.iv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_help:
                ARouter.getInstance().build("/main/help").withString("key", "coupon").withString("title", "优惠券").navigation();
                break;
            default:
        }
    }

    private void requestCouponData(boolean isRefresh) {
        // Own coupons go through myCouponList with type; any other inType goes through
        // usableCoupon with the product and money and never sends type.
        if (inType == 0) {
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }
            map.put("type", type);
            map.put("page_index", page);
            MainServiceFactory.myCouponList(map).subscribe(new CommonSubscriber<String, MyCouponListEntity>(this, MyCouponListEntity.class) {
                @Override
                public void onResult(MyCouponListEntity myCouponListEntity) {
                    List<MyCouponListEntity.ListBean> listBeans = myCouponListEntity.getList();
                    if (isRefresh) {
                        mDataList.clear();
                        // An empty first page shows the empty-coupon layout and leaves the list
                        // cleared.
                        if (listBeans == null || listBeans.size() == 0) {
                            //未加载到数据，显示空布局
                            View emptyView = UIUtil.getView(R.layout.empty_coupon_list);
                            myCouponAdapter.setEmptyView(emptyView);
                        } else {
                            mDataList.addAll(listBeans);
                        }
                        refreshLayout.finishRefresh();
                    } else {
                        // An empty later page only shows a toast; the footer is closed either way.
                        if (listBeans == null || listBeans.size() == 0) {
                            ToastUtils.showShort("没有更多了");
                        } else {
                            mDataList.addAll(myCouponListEntity.getList());
                        }
                        refreshLayout.finishLoadMore();
                    }
                    // The adapter is told the current type before it redraws the new rows.
                    myCouponAdapter.setType(type);
                    myCouponAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // Same paging as the other branch: refresh gives 1, and load-more from page 1 gives 2.
            page = isRefresh ? 1 : page + 1;
            map.put("page_index", page);
            map.put("product_uuid", productUUID);
            map.put("money", money);
            MainServiceFactory.usableCoupon(map).subscribe(new CommonSubscriber<String, MyCouponListEntity>(this, MyCouponListEntity.class) {
                @Override
                public void onResult(MyCouponListEntity myCouponListEntity) {
                    List<MyCouponListEntity.ListBean> listBeans = myCouponListEntity.getList();
                    if (isRefresh) {
                        mDataList.clear();
                        if (listBeans == null || listBeans.size() == 0) {
                            //未加载到数据，显示空布局
                            View emptyView = UIUtil.getView(R.layout.empty_coupon_list);
                            myCouponAdapter.setEmptyView(emptyView);
                        } else {
                            mDataList.addAll(listBeans);
                        }
                        refreshLayout.finishRefresh();
                    } else {
                        if (listBeans == null || listBeans.size() == 0) {
                            ToastUtils.showShort("没有更多了");
                        } else {
                            mDataList.addAll(myCouponListEntity.getList());
                        }
                        refreshLayout.finishLoadMore();
                    }
                    // Usable coupons are always drawn as type 1.
                    myCouponAdapter.setType(1);
                    myCouponAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestCouponData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestCouponData(true);
    }
}
