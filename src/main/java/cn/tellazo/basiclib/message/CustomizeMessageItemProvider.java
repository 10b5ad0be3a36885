/*
 * Shows a custom message type in a Rong IM conversation as a product card. The card has a title,
 * stock count, formatted price, rounded image and a button that opens the product detail screen
 * for the message's uuid. newView inflates the layout and stores a ViewHolder as the view's tag.
 * bindView casts that tag back on every bind, so any view passed to it must come from newView.
 * Cards whose product data is incomplete are hidden instead of drawn.
 */
package cn.tellazo.basiclib.message;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.R;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_shop_name);
        holder.ivImage = (ImageView) view.findViewById(R.id.iv_shop);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvClick = (TextView) view.findViewById(R.id.tv_click);
        holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, final CustomizeMessage customizeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        //商品信息不全时不显示
        if (TextUtils.isEmpty(customizeMessage.getTitle())
                || TextUtils.isEmpty(customizeMessage.getPrice())
                || TextUtils.isEmpty(customizeMessage.getImage())
                || TextUtils.isEmpty(customizeMessage.getUuid())
                || TextUtils.isEmpty(customizeMessage.getUuid())) {
            // Hidden, so a reused view shows nothing of the message it showed before.
            view.setVisibility(View.GONE);
            return;
        }
        // Made visible again because a reused view may have been hidden by an earlier bind of an
        // incomplete message.
        view.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(customizeMessage.getTitle());
        //库存
        holder.tvCount.setText("库存" + customizeMessage.getCount() + "件");
        holder.tvPrice.setText(UIUtil.priceHandle(customizeMessage.getPrice()));
        PicUtils.loadRoundPic(TellazoApplication.getContext(), customizeMessage.getImage(), holder.ivImage);
        // A new listener replaces the previous one on each bind, so a reused view navigates with
        // the current message's uuid.
        holder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail route with the uuid passed as a string extra.
                ARouter.getInstance().build("/mall/mall_shop_detail").withString("uuid", customizeMessage.getUuid()).navigation();
            }
        });
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // No summary text is given for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {

    }

    /**
     * Caches the five child views found in newView so that bindView does not look them up again.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        TextView tvPrice;
        TextView tvClick;
        TextView tvCount;
    }
}
