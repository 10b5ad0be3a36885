/*
 * Builds the mall home list out of section headers and product cards, choosing the layout from
 * each entry's item type. A header's "more" view opens the mall search result route with an inType
 * number derived from the section title, and a card shows the product bean carried by its entry:
 * title, formatted price, monthly sales, collection count, badges and first image.
 */
package cn.tellazo.templates.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.MallEntity;
import cn.tellazo.templates.entity.MallHomeEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商城列表adapter
 */
public class MallAdapter extends BaseMultiItemQuickAdapter<MallEntity, BaseViewHolder> {
    private Context context;


    /**
     * Type 1 entries use the title layout and type 2 entries the product layout; the context
     * passed in is kept for loading card images.
     */
    public MallAdapter(Context context, List<MallEntity> data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_mall_title);
        addItemType(2, R.layout.item_mall_content);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MallEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, item.getTitle());
                // The title picks inType: "优选列表" gives 2, "热销推荐" gives 1, and "新品推荐" or any other
                // title leaves the default 0.
                helper.getView(R.id.tv_more).setOnClickListener(v -> {
                    int type = 0;
                    switch (item.getTitle()) {
                        case "优选列表":
                            type = 2;
                            break;
                        case "热销推荐":
                            type = 1;
                            break;
                        case "新品推荐":
                            type = 0;
                            break;
                    }
                    ARouter.getInstance()
                            .build("/mall/mall_search_result")
                            .withInt("inType", type)
                            .navigation();
                });
                break;
            case 2:
                // Content entries carry their product in getNewBean, so type 2 entries must have
                // one set.
                MallHomeEntity.NewBean newBean = item.getNewBean();
                helper.setText(R.id.tv_shop_title,newBean.getTitle());
                helper.setText(R.id.tv_price, UIUtil.priceHandle(newBean.getPrice()));
                helper.setText(R.id.tv_mall_sale,"月销量"+newBean.getSales()+"笔");
                helper.setText(R.id.tv_mall_collect,newBean.getCollect_count()+"人收藏");
                // The own-shop and points badges each show only for a flag of exactly 1.
                helper.getView(R.id.tv_own).setVisibility(newBean.getIs_own()==1?View.VISIBLE: View.GONE);
                helper.getView(R.id.tv_integral).setVisibility(newBean.getIs_integral()==1?View.VISIBLE:View.GONE);
                List<String> imageList = newBean.getImg_src();
                // Only the first image is loaded, with rounded corners; a null or empty list makes
                // no image request.
                if (imageList != null && imageList.size() > 0) {
                    PicUtils.loadRoundPic(context, imageList.get(0), (ImageView) helper.getView(R.id.iv_image));
                }
                break;
        }
    }
}
