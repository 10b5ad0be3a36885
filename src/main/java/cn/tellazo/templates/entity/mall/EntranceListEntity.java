package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * Mall home entrances (app/product/entrance-list).
 */
public class EntranceListEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String name;
        private String img_src;
        /**
         * is_index 1: the entrance whose products fill the mall home, not shown as a menu item
         */
        private int is_index;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getImg_src() {
            return img_src;
        }

        public int getIs_index() {
            return is_index;
        }
    }
}
