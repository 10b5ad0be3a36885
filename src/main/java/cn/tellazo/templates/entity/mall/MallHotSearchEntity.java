/*
 * Wraps the hot-search response as ListBean rows that carry only the search word, in name.
 */
package cn.tellazo.templates.entity.mall;

import java.util.List;

/**
 * Hot search words for products (app/product/hot-search).
 */
public class MallHotSearchEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
