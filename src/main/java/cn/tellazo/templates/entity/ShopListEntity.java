/*
 * Holds one page of the product list as two parts: the product cards in list and a single ad in
 * extra. ListBean has setters only for is_ad, ad_image, product_uuid, type and url. Those are the
 * fields that let a caller turn a ListBean into the ad card described by extra. The remaining
 * product fields have only getters, so they keep whatever values the response gave them.
 */
package cn.tellazo.templates.entity;

import java.util.List;

/**
 * One page of products (app/product/lists); extra is an ad the caller inserts as the second card.
 */
public class ShopListEntity {

    /**
     * Stays null unless the response fills it; no empty list is created here.
     */
    private List<ListBean> list;
    /**
     * Stays null unless the response fills it, so check it before building the ad card.
     */
    private ExtraBean extra;

    public List<ListBean> getList() {
        return list;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {
        private String img_src;
        private String product_uuid;
        /**
         * type 1 opens url, other types open the product
         */
        private int type;
        private String url;

        public String getImg_src() {
            return img_src;
        }

        public String getProduct_uuid() {
            return product_uuid;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A product card, or an ad card when is_ad is 1.
     */
    public static class ListBean {
        /**
         * uuid identifies a product card, while product_uuid, type and url below belong to the ad
         * form of the same class.
         */
        private String uuid;
        private String title;
        /**
         * Kept as a String, so any arithmetic on it needs parsing first.
         */
        private String price;
        /**
         * A list here, while the ad image in ad_image is a single String.
         */
        private List<String> img_src;
        private int sales;
        private int collect_count;
        private int is_own;
        private int is_integral;
        /**
         * name/avatar 卖家名称和头像
         */
        private String name;
        private String avatar;
        /**
         * An int field defaults to 0, so every card the response fills starts as a product card
         * until setIs_ad marks the inserted one.
         */
        private int is_ad;
        private String ad_image;
        private String product_uuid;
        /**
         * type and url have the same names and types as the ExtraBean fields, so the ad's values
         * can be copied across unchanged.
         */
        private int type;
        private String url;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public int getSales() {
            return sales;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public int getIs_own() {
            return is_own;
        }

        public int getIs_integral() {
            return is_integral;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(int is_ad) {
            this.is_ad = is_ad;
        }

        public String getAd_image() {
            return ad_image;
        }

        public void setAd_image(String ad_image) {
            this.ad_image = ad_image;
        }

        public String getProduct_uuid() {
            return product_uuid;
        }

        public void setProduct_uuid(String product_uuid) {
            this.product_uuid = product_uuid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
