/*
 * Lists products that can be linked to a video, each as a DataBean whose select flag records the
 * user's pick. DataBean implements Android's Parcelable, which lets the picked beans travel
 * between screens. writeToParcel and the Parcel constructor must read and write the same fields in
 * the same order. A field added to one and not the other shifts every later read.
 */
package cn.tellazo.templates.entity.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Products that can be linked to a video (app/Information/related-product). A row's pick is kept
 * on its DataBean; the pickers hand the beans back to the video form as a Parcelable list.
 */
public class AssociationShopEntity {

    /**
     * Stays null unless the response fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String uuid;
        private String title;
        private String price;
        private int is_integral;
        private List<String> img_src;
        /**
         * Local pick flag. It defaults to false, and it is parceled along with the server fields,
         * so a pick survives the trip back to the form.
         */
        private boolean select;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_integral() {
            return is_integral;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Reads each field in exactly the order writeToParcel writes it. A new field must go at
         * the same position in both places.
         */
        protected DataBean(Parcel in) {
            uuid = in.readString();
            title = in.readString();
            price = in.readString();
            is_integral = in.readInt();
            // Pairs with writeStringList; a null list written there reads back as null here.
            img_src = in.createStringArrayList();
            // A nonzero byte reads as true, matching the 1 and 0 written below.
            select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uuid);
            dest.writeString(title);
            dest.writeString(price);
            dest.writeInt(is_integral);
            dest.writeStringList(img_src);
            // The boolean is stored as a single byte: 1 for true, 0 for false.
            dest.writeByte((byte) (select ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Android finds this through a public static field named exactly CREATOR, so the name and
         * modifiers cannot change.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, which the framework fills.
                return new DataBean[size];
            }
        };
    }
}
