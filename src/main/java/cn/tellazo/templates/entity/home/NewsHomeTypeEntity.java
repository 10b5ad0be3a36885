/*
 * Holds the home feed tabs: each DataBean gives a category uuid, which identifies the tab, and a
 * name, which is its label.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * Home feed tabs (app/Information/category-lists).
 */
public class NewsHomeTypeEntity {

    /**
     * Stays null unless the response fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String name;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }
}
