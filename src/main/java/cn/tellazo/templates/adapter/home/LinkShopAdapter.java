/*
 * Binds each associated shop item to a row with its first image, title, price and integral badge,
 * and lets the user toggle a per-item selection flag. The flag lives on the item objects in the
 * adapter's own list, so a tap changes the item and rebinds only that row, which then reads the
 * new flag back.
 */
package cn.tellazo.templates.adapter.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LinkShopAdapter extends BaseQuickAdapter<AssociationShopEntity.DataBean, BaseViewHolder> {

    private List<AssociationShopEntity.DataBean> dataBeans;

    public LinkShopAdapter(int layoutResId, @Nullable List<AssociationShopEntity.DataBean> data) {
        super(layoutResId, data);
        // Keeps the adapter's own list (the one passed in, or the base's new one for null), so
        // selection flags set through it are the ones read back on rebind.
        dataBeans = mData;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AssociationShopEntity.DataBean item) {

        List<String> listImage = item.getImg_src();
        if (listImage != null && listImage.size() > 0) {
            PicUtils.loadRoundPic(this.mContext, listImage.get(0), helper.getView(R.id.iv_image_shop));
        }
        helper.setText(R.id.tv_item_shop_name, item.getTitle());
        // The integral label shows only when the item's flag equals 1; any other value hides it.
        helper.setVisible(R.id.tv_integral, item.getIs_integral() == 1);
        helper.setText(R.id.tv_car_shop_perice, UIUtil.priceHandle(item.getPrice()));
        ImageView ivSelect = helper.getView(R.id.iv_select_shop_child);
        // Selection is read from the list at the holder's current position rather than kept on the
        // view, so a recycled row shows the state of the item it now holds.
        ivSelect.setSelected(dataBeans.get(helper.getAdapterPosition()).isSelect());
        ivSelect.setOnClickListener(v -> {
            dataBeans.get(helper.getAdapterPosition()).setSelect(!item.isSelect());
            notifyItemChanged(helper.getAdapterPosition());
        });


    }
}
