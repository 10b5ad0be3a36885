/*
 * Holds the products listed on a publisher's page. Each has an id, title, images, monthly sales, a
 * collection count and an is_integral flag. The beans are read-only.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * A publisher's products, app/Information/person-center with type 2.
 */
public class MerchandiseEntity {

    /**
     * Read from the key product, not data as in the sibling entities; stays null unless the
     * response fills it.
     */
    private List<ProductBean> product;

    public List<ProductBean> getProduct() {
        return product;
    }

    public static class ProductBean {
        private String uuid;
        private String title;
        private List<String> img_src;
        /**
         * Unlike ShopListEntity cards, this bean has no price field.
         */
        private int month_sales;
        private int collection;
        private int is_integral;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public int getMonth_sales() {
            return month_sales;
        }

        public int getCollection() {
            return collection;
        }

        public int getIs_integral() {
            return is_integral;
        }
    }
}
