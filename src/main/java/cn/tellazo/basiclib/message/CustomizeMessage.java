/*
 * Carries a product card as a Rong message content. The constructor rebuilds the five fields from
 * UTF-8 JSON bytes, and encode turns this object back into the same JSON form. writeToParcel also
 * writes those encode bytes, so both directions share one Gson representation.
 */
package cn.tellazo.basiclib.message;

import android.os.Parcel;

import cn.tellazo.basiclib.util.GsonUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The product card sent in a chat: uuid, title, price, image and count, carried as JSON.
 */
@MessageTag(value = "app:goodsmsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizeMessage extends MessageContent {

    private String uuid;
    private String title;
    private String price;
    private String image;
    private String count;

    public CustomizeMessage(byte[] data) {
        // Gson parses into a temporary instance and its fields are copied over, because a
        // constructor cannot replace the object it builds.
        CustomizeMessage m = GsonUtils.changeGsonToBean(new String(data, StandardCharsets.UTF_8), CustomizeMessage.class);
        uuid = m.uuid;
        title = m.title;
        price = m.price;
        image = m.image;
        count = m.count;
    }

    @Override
    public byte[] encode() {
        return GsonUtils.getGson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the encoded JSON bytes rather than each field separately.
        dest.writeByteArray(encode());
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getCount() {
        return count;
    }
}
