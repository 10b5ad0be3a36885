package cn.tellazo.templates.entity.person;

import java.util.List;

/**
 * One page of the user's collected products (app/Collection/detail with is_product 1).
 */
public class CollectDetailShopEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A product; select is the row's mark in edit mode, kept on this side only.
     */
    public static class DataBean {
        private String uuid;
        private String title;
        private List<String> img_src;
        private String original_price;
        private int sales;
        private int collect_count;
        private boolean select;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public int getSales() {
            return sales;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
