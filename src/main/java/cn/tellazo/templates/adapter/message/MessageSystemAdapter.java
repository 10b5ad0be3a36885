/*
 * Binds rows of a system-message list, picking each row's layout from the item's type. Type 0 rows
 * show the title, text content and time. Types 1 to 4 share one layout and show the title, the
 * time and a nested vertical product list fed from the item's product entries through
 * ProductAdapter.
 */
package cn.tellazo.templates.adapter.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.MessageSystemEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageSystemAdapter extends BaseMultiItemQuickAdapter<MessageSystemEntity.ListBean,BaseViewHolder> {
    public MessageSystemAdapter(List<MessageSystemEntity.ListBean> data) {
        super(data);
        // Only type 0 gets its own layout; types 1 to 4 reuse the other, and convert tells rows
        // apart only by zero versus non-zero.
        addItemType(0, R.layout.item_stystem_message_tow);
        addItemType(1, R.layout.item_stystem_message_one);
        addItemType(2, R.layout.item_stystem_message_one);
        addItemType(3, R.layout.item_stystem_message_one);
        addItemType(4, R.layout.item_stystem_message_one);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageSystemEntity.ListBean item) {
        helper.setText(R.id.tv_state,item.getTitle());
        if (item.getItemType()!=0){
            helper.setText(R.id.tv_time,item.getCreate_time());
            RecyclerView rvShopList = helper.getView(R.id.rv_product);
            // A fresh layout manager and ProductAdapter are made on every bind, so a recycled
            // row's nested list is replaced rather than updated.
            rvShopList.setLayoutManager(new LinearLayoutManager(mContext));
            ProductAdapter productAdapter = new ProductAdapter(R.layout.item_product,item.getProduct());
            rvShopList.setAdapter(productAdapter);
        }else {
            helper.setText(R.id.tv_content,item.getContent());
            helper.setText(R.id.tv_time,item.getCreate_time());
        }

    }
}
