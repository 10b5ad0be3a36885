/*
 * Models a list of folders: each DataBean carries server fields read through getters, plus a
 * select flag that the app alone sets.
 */
package cn.tellazo.templates.entity;

import java.util.List;

/**
 * The user's collect folders (app/Collection/collector-lists).
 */
public class CollectContentEntity {

    /**
     * This list is null unless filled from outside, since the class has no setter for it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String name;
        /**
         * type 0 不公开，1 公开
         */
        private int type;
        /**
         * number 收藏的内容数
         */
        private int number;
        private String img_src;
        /**
         * The row's mark in edit mode, kept on this side only.
         */
        private boolean select;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getNumber() {
            return number;
        }

        public String getImg_src() {
            return img_src;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * This is the only setter in DataBean, and the mark lives only as long as this object, so
         * a reloaded list starts with every row unmarked.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
