/*
 * Holds one page of system messages. Each ListBean's status also serves as its item type, so a
 * multi-type adapter chooses the layout per status. Rows carry a list of ProductBean entries, each
 * with an image, a name and a number kept as a string.
 */
package cn.tellazo.templates.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * System messages (app/message): status 0 is a plain notice, 1 to 4 an after-sale or order
 * message with its products.
 */
public class MessageSystemEntity {

    /**
     * This list is null unless filled from outside, since the class has no setter for it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements MultiItemEntity {
        private int status;
        private String title;
        private String content;
        private String create_time;
        private String other_uuid;
        /**
         * The product list is null unless filled, so readers should check it before indexing.
         */
        private List<ProductBean> product;

        /**
         * The row layout follows the status.
         */
        @Override
        public int getItemType() {
            // The status is returned unchanged, so the layout choice and the status check always
            // read the same field.
            return status;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getOther_uuid() {
            return other_uuid;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {
            private String image;
            private String product_name;
            /**
             * number is a String, not an int, so it is shown exactly as received, with no
             * arithmetic.
             */
            private String number;

            public String getImage() {
                return image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
