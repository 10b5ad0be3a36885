/*
 * Holds the cart grouped by seller: each ListBean carries a seller and its ProductBean lines. The
 * server fields are mostly read-only. Two local flags, selectAllChild per seller and selected per
 * line, hold what the screen ticks. Nothing in these classes keeps the two flags in step, so code
 * that toggles a line must also update its seller's flag, and the reverse.
 */
package cn.tellazo.templates.entity.cart;

import java.util.List;

/**
 * The user's cart (app/cart): one entry per seller, each with its product lines.
 */
public class CartListEntity {

    /**
     * Stays null unless the response fills it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String seller;
        private List<ProductBean> product;
        /**
         * Local state: every line of this seller is ticked.
         */
        private boolean selectAllChild;

        public String getSeller() {
            return seller;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        /**
         * A boolean field defaults to false, so a freshly loaded seller starts unticked.
         */
        public boolean isSelectAllChild() {
            return selectAllChild;
        }

        public void setSelectAllChild(boolean selectAllChild) {
            this.selectAllChild = selectAllChild;
        }

        public static class ProductBean {
            private String cart_uuid;
            private String title;
            private String standard_name;
            private String price;
            private int count;
            private List<String> product_img_src;
            /**
             * Local state: the line is ticked.
             */
            private boolean selected;

            public String getCart_uuid() {
                return cart_uuid;
            }

            public String getTitle() {
                return title;
            }

            public String getStandard_name() {
                return standard_name;
            }

            /**
             * price is a String, so a line total needs parsing; for example, "12.50" with count 2
             * gives 25.00.
             */
            public String getPrice() {
                return price;
            }

            public int getCount() {
                return count;
            }

            /**
             * count is the only server-sent value with a setter, and changes made through it stay
             * in this object only.
             */
            public void setCount(int count) {
                this.count = count;
            }

            public List<String> getProduct_img_src() {
                return product_img_src;
            }

            /**
             * Defaults to false, so a freshly loaded cart starts with no line ticked.
             */
            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
