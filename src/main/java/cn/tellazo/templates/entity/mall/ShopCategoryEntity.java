/*
 * Wraps the category response as uuid and name pairs. uuid identifies a category and name labels
 * it.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * Product categories for the search filter (app/product-manage/category).
 */
public class ShopCategoryEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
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
