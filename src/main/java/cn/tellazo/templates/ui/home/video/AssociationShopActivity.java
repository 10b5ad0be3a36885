/*
 * Shows a paged list of related products fetched through MainServiceFactory.relatedProduct, lets
 * the user tick rows, and hands the ticked products back to the caller. Refresh and load-more both
 * go through requestData, which keeps the page number and the request map as shared state. Each
 * row's tick is stored on its DataBean. The title bar's right button scans mDataList and returns
 * the uuids of every ticked bean under "product_uuid" with result code CODE, then finishes.
 */
package cn.tellazo.templates.ui.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseListActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssociationShopActivity extends BaseListActivity<AssociationShopEntity.DataBean> {
    private Map<String, Object> map = new ArrayMap<>();
    private int page = 1;

    /**
     * Used here as the result code, and in LinkShopActivity as both request code and result code,
     * so one value links the screens.
     */
    public final static int CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_shop;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Without a title bar view the right button never gets its listener, so this screen only
        // loads data and returns nothing.
        View toolView = getSindleTitleBar("关联商品");
        if (toolView != null) {
            TextView tvRight = toolView.findViewById(R.id.tv_right);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(v -> {
                // Cleared first so the list holds only the rows ticked at this tap, in list order;
                // for example, ticking rows 2 and 5 returns their two uuids in that order.
                productUUID.clear();
                for (AssociationShopEntity.DataBean dataBean : mDataList) {
                    if (dataBean.isSelect()) {
                        productUUID.add(dataBean.getUuid());
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("product_uuid", productUUID);
                // The caller gets uuid strings here, not beans, under the same key that
                // LinkShopActivity uses for a list of beans.
                setResult(CODE, new Intent().putExtras(bundle));
                finish();
            });
        }
        // The first load is a refresh, so it starts at page 1 and replaces the list.
        requestData(true);
    }

    /**
     * Rebuilt from mDataList on each tap of the right button, which is its only writer.
     */
    private ArrayList<String> productUUID = new ArrayList<>();

    @Override
    protected void onBind(BaseViewHolder helper, AssociationShopEntity.DataBean item) {
        // Only the first image is loaded; with a null or empty list the image view is not touched.
        List<String> listImage = item.getImg_src();
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(this, listImage.get(0), helper.getView(R.id.iv_image_shop));
        }
        helper.setText(R.id.tv_item_shop_name, item.getTitle());
        // The integral tag shows only when is_integral is exactly 1; any other value hides it.
        helper.setVisible(R.id.tv_integral, item.getIs_integral() == 1);
        helper.setText(R.id.tv_car_shop_perice, UIUtil.priceHandle(item.getPrice()));
        ImageView ivSelect = helper.getView(R.id.iv_select_shop_child);
        ivSelect.setSelected(item.isSelect());
        // The tick is stored on the bean, not just the view, so it survives row recycling and is
        // what the right button reads.
        ivSelect.setOnClickListener(v -> {
            item.setSelect(!item.isSelect());
            ivSelect.setSelected(item.isSelect());
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_association;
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
     * Refresh resets to page 1 and load-more moves one page further. For example, a refresh
     * followed by two load-mores sends page_index 1, then 2, then 3. The shared map keeps the last
     * page_index between calls. A failed request leaves the page count as it was.
     */
    private void requestData(boolean isRefresh) {
        // Saved so a failed request can undo the page change below; without it a failed load-more
        // would skip a page on the next try.
        int lastPage = page;
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // Overwrites the previous page_index in the shared map; no other key is set in this
        // screen.
        map.put("page_index", page);
        MainServiceFactory.relatedProduct(map)
                .subscribe(new CommonSubscriber<String, AssociationShopEntity>(this, AssociationShopEntity.class) {
                    @Override
                    public void onResult(AssociationShopEntity entity) {
                        if (isRefresh) {
                            mDataList.clear();
                            // An empty first page leaves the list cleared and shows the empty
                            // layout instead of adding rows.
                            if (entity.getData().size() == 0 && adapter != null) {
                                adapter.setEmptyView(UIUtil.getView(R.layout.empty_publish));
                            } else {
                                mDataList.addAll(entity.getData());
                            }
                            refreshComplete();
                        } else {
                            // An empty later page only shows a short toast, while the page counter
                            // has already moved forward.
                            if (entity.getData().size() == 0) {
                                ToastUtils.showShort("没有更多了");
                            } else {
                                mDataList.addAll(entity.getData());
                            }
                            loadMoreComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        page = lastPage;
                        // Both indicators are ended so whichever one started this request stops
                        // spinning after the error.
                        refreshComplete();
                        loadMoreComplete();
                    }
                });
    }
}
