/*
 * Holds the hot search words; each ListBean carries only name, the word itself.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * Hot search words for posts (app/Information/hot-search).
 */
public class NewsHotSearchEntity {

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
