/*
 * Maps one page of reviews into ListBean rows, each with its author's name and avatar, a time,
 * text, a thumbs_up flag and a list of picture strings. Every field is read-only.
 */
package cn.tellazo.templates.entity;

import java.util.List;

/**
 * A product's reviews (app/product/message), one page.
 */
public class EvaluateDetailsEntity {

    /**
     * This list is null unless filled from outside, so callers should check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uuid;
        private String user_name;
        private String user_avatar;
        private String create_time;
        private String content;
        /**
         * 1 when the viewer has given the review a thumbs-up.
         */
        private int thumbs_up;
        /**
         * The picture list is null unless filled, so readers should check it before iterating or
         * indexing.
         */
        private List<String> img_src_list;

        public String getUuid() {
            return uuid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        /**
         * thumbs_up has no setter, so a thumbs-up given after loading cannot be recorded on this
         * object.
         */
        public int getThumbs_up() {
            return thumbs_up;
        }


        public List<String> getImg_src_list() {
            return img_src_list;
        }
    }
}
