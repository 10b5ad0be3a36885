/*
 * Holds one page of replies to a comment, under the key list. ListBean matches
 * EvaluateListEntity.DataBean without is_author and reply_number. Only the like fields have
 * setters, so a like shows in place.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * A page of the replies to one comment (app/Information/comment-detail).
 */
public class TowEvaluateEntity {

    /**
     * Stays null unless the response fills it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uuid;
        private String user_uuid;
        private String name;
        private String avatar;
        private String content;
        private String create_time;
        /**
         * is_support and support change together. For example, a like sets is_support to 1 and
         * raises support from 2 to 3.
         */
        private int is_support;
        private int support;
        /**
         * Replies can carry images, like top-level comments.
         */
        private List<String> img_src;

        public String getUuid() {
            return uuid;
        }

        public String getUser_uuid() {
            return user_uuid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIs_support() {
            return is_support;
        }

        public void setIs_support(int is_support) {
            this.is_support = is_support;
        }

        public int getSupport() {
            return support;
        }

        /**
         * No bounds check; a count already at 0 can go negative if an unlike is applied.
         */
        public void setSupport(int support) {
            this.support = support;
        }

        public List<String> getImg_src() {
            return img_src;
        }
    }
}
