package cn.tellazo.templates.entity;

import java.util.List;

/**
 * Guide pages shown on first start (app/banner/guide): one image per page.
 */
public class GuideBannerEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * img_src 图片地址
         */
        private String img_src;

        public String getImg_src() {
            return img_src;
        }
    }
}
