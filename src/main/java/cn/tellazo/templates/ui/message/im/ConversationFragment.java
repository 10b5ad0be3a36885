/*
 * Opens a chat through the library's conversation fragment. If a product was handed over before
 * the conversation is set, it posts that product as a custom card message. setGoodsModel must
 * therefore run before setUri; without a model the fragment works as the library's own. goodsCard
 * packs the product into a JSON object and wraps its UTF-8 bytes in a CustomizeMessage.
 */
package cn.tellazo.templates.ui.message.im;

import android.net.Uri;

import cn.tellazo.basiclib.message.CustomizeMessage;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.templates.entity.mall.ShopDetailEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat with a seller. Opened from a product, it first sends the product's card into the
 * conversation.
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {

    private ShopDetailEntity goodsModel;

    public void setGoodsModel(ShopDetailEntity goodsModel) {
        this.goodsModel = goodsModel;
    }

    @Override
    public void setUri(Uri uri) {
        super.setUri(uri);
        // The model is never cleared, so the card is sent on every setUri call made while it is
        // set.
        if (goodsModel != null) {
            // Sent to this conversation's own target and type; the three nulls give no push
            // content, no push data and no send callback.
            RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(), goodsCard(goodsModel)),
                    null, null, null);
        }
    }

    /**
     * The product card: uuid, title, price, first image and the stock of all its specs.
     */
    private static CustomizeMessage goodsCard(ShopDetailEntity goods) {
        // Stock is the sum over all specs; for example specs with 3 and 5 give count 8, and a null
        // spec list gives 0.
        int stock = 0;
        if (goods.getStandard() != null) {
            for (ShopDetailEntity.StandardBean standard : goods.getStandard()) {
                stock += standard.getStock();
            }
        }
        Map<String, String> card = new HashMap<>();
        card.put("uuid", goods.getUuid());
        card.put("title", goods.getTitle());
        card.put("price", goods.getPrice());
        // Only the first image is used; a null or empty image list gives an empty string.
        card.put("image", goods.getImg_src() == null || goods.getImg_src().isEmpty() ? "" : goods.getImg_src().get(0));
        card.put("count", String.valueOf(stock));
        return new CustomizeMessage(GsonUtils.getGson().toJson(card).getBytes(StandardCharsets.UTF_8));
    }
}
