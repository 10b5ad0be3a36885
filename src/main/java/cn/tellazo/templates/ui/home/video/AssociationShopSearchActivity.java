/*
 * Searches products page by page and returns the ticked ones to its caller. The ArrayMap map
 * carries the query across requests: is_own is set once, keyword is replaced on each search, and
 * page_index is rewritten for every request. requestData(true) restarts at page 1 and replaces the
 * list, while requestData(false) appends the next page and rolls the page counter back if the
 * request fails. Ticks live in each DataBean's select flag, and bt_sure collects them into a
 * Parcelable list under "product_uuid" with result code AssociationShopActivity.CODE.
 */
package cn.tellazo.templates.ui.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseListActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches the products of the tab LinkShopActivity was on (isMy: "我的商品", else "平台自营") and
 * returns the ticked ones to it, as its own "sure" button does.
 */
@Route(path = "/main/association_shop_search")
public class AssociationShopSearchActivity extends BaseListActivity<AssociationShopEntity.DataBean> {
    @BindView(R.id.et_search)
    EditText etSearch;

    /**
     * Route extra; true is sent as is_own "0", false as "1".
     */
    @Autowired(name = "isMy")
    public boolean isMy;

    /**
     * Kept between requests so that paging reuses the last keyword and the is_own value.
     */
    private Map<String, Object> map = new ArrayMap<>();
    /**
     * The page last loaded successfully; 1 after any refresh.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_shop_search;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        map.put("is_own", isMy ? "0" : "1");
        // The keyboard's search key does the same as the search button. Returning true consumes
        // that action, while other actions fall through to the default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // The first load has no keyword entry yet, so only is_own and page_index are sent.
        requestData(true);
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.bt_sure:
                // Only rows now in mDataList count, and a new search clears that list, so ticks
                // made before a search are dropped. If nothing is ticked, an empty list is still
                // returned.
                ArrayList<AssociationShopEntity.DataBean> picks = new ArrayList<>();
                for (AssociationShopEntity.DataBean dataBean : mDataList) {
                    if (dataBean.isSelect()) {
                        picks.add(dataBean);
                    }
                }
                Bundle bundle = new Bundle();
                // The key holds the whole beans, not just their uuids.
                bundle.putParcelableArrayList("product_uuid", picks);
                // CODE is sent as the result code, and the caller matches it.
                setResult(AssociationShopActivity.CODE, new Intent().putExtras(bundle));
                finish();
                break;
            default:
                break;
        }
    }

    private void search() {
        KeyBoardUtil.closeKeyBord(etSearch);
        // The keyword is trimmed, and an empty box still sends an empty keyword rather than
        // removing the entry.
        map.put("keyword", etSearch.getText().toString().trim());
        requestData(true);
    }

    private void requestData(boolean isRefresh) {
        // A failed request leaves the page count as it was.
        int lastPage = page;
        page = isRefresh ? 1 : page + 1;
        map.put("page_index", page);
        MainServiceFactory.relatedProduct(map)
                .subscribe(new CommonSubscriber<String, AssociationShopEntity>(this, AssociationShopEntity.class) {
                    @Override
                    public void onResult(AssociationShopEntity entity) {
                        List<AssociationShopEntity.DataBean> data = entity.getData();
                        if (isRefresh) {
                            mDataList.clear();
                            // The empty view appears only after a refresh with no results; the
                            // adapter shows it while the list is empty.
                            if (data.size() == 0) {
                                adapter.setEmptyView(UIUtil.getView(R.layout.empty_publish));
                            }
                            refreshComplete();
                        } else {
                            if (data.size() == 0) {
                                // An empty extra page only shows a toast, and the rows already
                                // loaded stay.
                                ToastUtils.showShort("没有更多了");
                            }
                            loadMoreComplete();
                        }
                        // This add runs after both branches, so a refresh fills the list it just
                        // cleared and a load-more appends.
                        mDataList.addAll(data);
                        notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Both indicators are closed, because the failed request may have been
                        // either a refresh or a load-more.
                        page = lastPage;
                        refreshComplete();
                        loadMoreComplete();
                    }
                });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_association;
    }

    @Override
    protected void onBind(BaseViewHolder helper, AssociationShopEntity.DataBean item) {
        List<String> listImage = item.getImg_src();
        // Only the first image is shown; a row without images skips the load.
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(this, listImage.get(0), helper.getView(R.id.iv_image_shop));
        }
        helper.setText(R.id.tv_item_shop_name, item.getTitle());
        // The label is visible only when is_integral is exactly 1.
        helper.setVisible(R.id.tv_integral, item.getIs_integral() == 1);
        helper.setText(R.id.tv_car_shop_perice, UIUtil.priceHandle(item.getPrice()));
        ImageView ivSelect = helper.getView(R.id.iv_select_shop_child);
        ivSelect.setSelected(item.isSelect());
        // The tick flips the bean's flag and the view in place without notifying the adapter; the
        // flag survives rebinding because onBind reads it.
        ivSelect.setOnClickListener(v -> {
            item.setSelect(!item.isSelect());
            ivSelect.setSelected(item.isSelect());
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Each load-more asks for the page after the current one with the same map.
        requestData(false);
    }
}
