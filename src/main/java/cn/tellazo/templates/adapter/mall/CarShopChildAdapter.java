/*
 * Binds the product rows inside one seller's cart group: a full bind fills title, spec, price,
 * quantity, first picture and selection state, while a "count" payload refreshes only quantity and
 * selection. Clicks on the select, add and reduce views are registered here and handled by the
 * listener that CarShopAdapter installs. Item ids come from the product beans so the parent can
 * enable stable ids.
 */
package cn.tellazo.templates.adapter.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.cart.CartListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CarShopChildAdapter extends BaseQuickAdapter<CartListEntity.ListBean.ProductBean, BaseViewHolder> {

    private Context mContent;
    private List<CartListEntity.ListBean.ProductBean> listBeans;

    public CarShopChildAdapter(Context context, int layoutResId, @Nullable List<CartListEntity.ListBean.ProductBean> data) {
        super(layoutResId, data);
        this.listBeans = data;
        this.mContent = context;
    }


    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, CartListEntity.ListBean.ProductBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a normal full bind.
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // only the first payload is handled
            switch ((String) payloads.get(0)) {
                case "count":
                    helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getCount()));
                    ImageView ivSelect = helper.getView(R.id.iv_select_shop_child);
                    ivSelect.setSelected(item.isSelected());
                    break;
                // Unknown payload keys fall back to a full bind.
                default:
                    convert(helper, item);
                    break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CartListEntity.ListBean.ProductBean item) {
        helper.setText(R.id.tv_item_shop_name, item.getTitle());
        helper.setText(R.id.tv_item_shop_specs, item.getStandard_name());
        helper.setText(R.id.tv_car_shop_perice, UIUtil.priceHandle(item.getPrice()));
        helper.setText(R.id.tv_item_shop_number, String.valueOf(item.getCount()));
        ImageView imageShop = helper.getView(R.id.iv_image_shop);
        List<String> stringList = item.getProduct_img_src();
        // Only the first image is shown. With a null or empty list no picture is loaded, which
        // clears the one a recycled view showed.
        if (stringList != null && stringList.size() > 0) {
            PicUtils.loadNormal(stringList.get(0), imageShop);
        } else {
            PicUtils.loadNormal(null, imageShop);
        }
        ImageView ivSelect = helper.getView(R.id.iv_select_shop_child);
        ivSelect.setSelected(item.isSelected());
        // Registering these ids routes their clicks to the OnItemChildClickListener set on this
        // adapter.
        helper.addOnClickListener(R.id.iv_select_shop_child, R.id.iv_add, R.id.iv_reduce);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's hashCode widened to long; beans with equal hash codes share an id,
        // and the id changes whenever that hash code does.
        return listBeans.get(position).hashCode();
    }
}
