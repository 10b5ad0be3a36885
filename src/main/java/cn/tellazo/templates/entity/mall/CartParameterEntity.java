/*
 * Cart line parameters (cart id and count) that can cross Android component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and with the same types.
 */
package cn.tellazo.templates.entity.mall;

import android.os.Parcel;
import android.os.Parcelable;

public class CartParameterEntity implements Parcelable {


    private String cart_uuid;
    private int count;

    public CartParameterEntity() {
    }

    /**
     * Reads the string first, then the int, matching writeToParcel. Reordering only one side would
     * put the wrong bytes into each field.
     */
    protected CartParameterEntity(Parcel in) {
        cart_uuid = in.readString();
        count = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparceling; without it, reading
     * this type from a Parcel fails.
     */
    public static final Creator<CartParameterEntity> CREATOR = new Creator<CartParameterEntity>() {
        @Override
        public CartParameterEntity createFromParcel(Parcel in) {
            return new CartParameterEntity(in);
        }

        @Override
        public CartParameterEntity[] newArray(int size) {
            return new CartParameterEntity[size];
        }
    };

    public String getCart_uuid() {
        return cart_uuid;
    }

    public void setCart_uuid(String cart_uuid) {
        this.cart_uuid = cart_uuid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cart_uuid);
        dest.writeInt(count);
    }
}
