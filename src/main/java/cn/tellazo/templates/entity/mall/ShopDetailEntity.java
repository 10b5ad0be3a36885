/*
 * Mirrors the product-detail response in one object, with nested beans for the points offer, the
 * coupon names, the latest review and each spec. Prices, freight and is_collect are strings, while
 * sales, counts and the is_integral and is_coupon flags are ints. collect_count alone has a
 * setter, so it can change in place while everything else keeps the value received.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * One product as app/product-manage/{uuid} answers it: prices, counts, coupons, the latest
 * comment, the seller's store card, banner and detail images, and the specs.
 */
public class ShopDetailEntity {

    private String uuid;
    private String title;
    /**
     * price and original_price are strings, so parse them before comparing or subtracting.
     */
    private String price;
    private String original_price;
    private int sales;
    private int collect_count;
    /**
     * "1" when the viewer has collected the product.
     */
    private String is_collect;
    /**
     * These are ints here, but SureOrderEntity.ProductBean holds the same flags as strings, so
     * compare each with its own type.
     */
    private int is_integral;
    private int is_coupon;
    /**
     * Numeric string; zero or less means free shipping.
     */
    private String freight;
    private IntegralBean integral;
    /**
     * Only names are carried, with no uuids or amounts, so these can label coupons but not
     * identify one.
     */
    private List<CouponBean> coupon;
    private CommentBean comment;
    /**
     * user_uuid, user_name and user_avatar describe the seller shown on the store card, not the
     * viewer.
     */
    private String user_uuid;
    private String user_name;
    private String user_avatar;
    private String describe;
    private String logistics;
    private String service;
    private List<String> img_src;
    private List<String> detail_img_src;
    /**
     * One StandardBean per spec, each with its own stock and price beside the product-level price.
     */
    private List<StandardBean> standard;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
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

    /**
     * Changes only the count. is_collect has no setter and keeps the value received.
     */
    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public int getIs_integral() {
        return is_integral;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public String getFreight() {
        return freight;
    }

    public IntegralBean getIntegral() {
        return integral;
    }

    public List<CouponBean> getCoupon() {
        return coupon;
    }

    public CommentBean getComment() {
        return comment;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getService() {
        return service;
    }

    public List<String> getImg_src() {
        return img_src;
    }

    public List<String> getDetail_img_src() {
        return detail_img_src;
    }

    public List<StandardBean> getStandard() {
        return standard;
    }

    /**
     * integral points pay for money yuan.
     */
    public static class IntegralBean {
        /**
         * Whole points against a string amount. For example, integral 100 with money "1" means 100
         * points pay for 1 yuan.
         */
        private int integral;
        private String money;

        public int getIntegral() {
            return integral;
        }

        public String getMoney() {
            return money;
        }
    }

    public static class CouponBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The review count and the newest review.
     */
    public static class CommentBean {
        /**
         * count is the whole total, while the other fields hold a single review, so a count of 12
         * still comes with one content and one image list.
         */
        private int count;
        private String user_name;
        private String user_avatar;
        private String content;
        private List<String> img_src_list;

        public int getCount() {
            return count;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImg_src_list() {
            return img_src_list;
        }
    }

    public static class StandardBean {
        private String uuid;
        private String name;
        /**
         * Stock exists only per spec, because the product itself has no stock field.
         */
        private int stock;
        private String price;
        /**
         * This spec's own image, separate from the product's img_src list.
         */
        private String img_src;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public int getStock() {
            return stock;
        }

        public String getPrice() {
            return price;
        }

        public String getImg_src() {
            return img_src;
        }
    }
}
