/*
 * Carries one page of posts as DataBean rows that a multi-type list adapter can render directly,
 * because each row reports its post type as its item type. NewsHistoryEntity.DataBean extends this
 * row, so changes here reach history rows too. The support count and the follow, collect and
 * support flags have setters, so a row can change in place. The comment and reprint counts keep
 * the values received.
 */
package cn.tellazo.templates.entity.person;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One page of the user's own posts (app/Information/my-publish).
 */
public class MyPublishEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A post. type is 1 video, 2 image set, 3 text; it is also the row's item type.
     */
    public static class DataBean implements MultiItemEntity {
        private String uuid;
        private String user_uuid;
        /**
         * getItemType returns this value too, so each value needs a matching layout in the adapter
         * that shows these rows.
         */
        private int type;
        private String name;
        private String avatar;
        private String label;
        /**
         * is_merchant, is_follow, is_collect and is_support are int flags, not booleans, so tests
         * compare against numbers.
         */
        private int is_merchant;
        private String title;
        private String content;
        private int support;
        private int comment;
        private int reprint;
        private int is_follow;
        private int is_collect;
        private int is_support;
        /**
         * img_src, video_src and cover_img sit side by side, and their getters return them
         * unchecked, so read the one that matches type.
         */
        private List<String> img_src;
        private String video_src;
        private String cover_img;
        /**
         * tag 1 原创，其它 转载
         */
        private int tag;

        @Override
        public int getItemType() {
            // Returns the raw type without mapping. A type 2 row gets whatever layout the adapter
            // registered for 2.
            return type;
        }

        public String getUuid() {
            return uuid;
        }

        public String getUser_uuid() {
            return user_uuid;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLabel() {
            return label;
        }

        public int getIs_merchant() {
            return is_merchant;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getSupport() {
            return support;
        }

        /**
         * This changes only the count, and is_support is set separately, so a like must update
         * both to keep them consistent.
         */
        public void setSupport(int support) {
            this.support = support;
        }

        public int getComment() {
            return comment;
        }

        public int getReprint() {
            return reprint;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * Updates only this row. Nothing here syncs other rows that share the same user_uuid.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public int getIs_support() {
            return is_support;
        }

        public void setIs_support(int is_support) {
            this.is_support = is_support;
        }

        public List<String> getImg_src() {
            return img_src;
        }

        public String getVideo_src() {
            return video_src;
        }

        public String getCover_img() {
            return cover_img;
        }

        public int getTag() {
            return tag;
        }
    }
}
