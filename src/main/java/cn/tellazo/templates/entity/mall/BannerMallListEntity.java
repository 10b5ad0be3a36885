/*
 * Holds the mall home banner slides, each an image plus a tap target. device_type chooses whether
 * a tap goes to url or to product_uuid.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * Mall home banner (app/banner).
 */
public class BannerMallListEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String img_src;
        /**
         * device_type 1 opens url, otherwise the product product_uuid
         */
        private int device_type;
        /**
         * For example, device_type 1 reads url, while 0 or 2 both read product_uuid.
         */
        private String url;
        private String product_uuid;

        public String getImg_src() {
            return img_src;
        }

        public int getDevice_type() {
            return device_type;
        }

        public String getUrl() {
            return url;
        }

        public String getProduct_uuid() {
            return product_uuid;
        }
    }
}
