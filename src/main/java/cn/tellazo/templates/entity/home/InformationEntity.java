/*
 * Holds a search result: the posts in data, as multi-type rows, and the matching users in user.
 * DataBean resembles DynamicEntity.InformationBean, but it spells two flags isfollow and
 * is_collect and adds width and height. Code that handles both kinds of post must use each class's
 * own getters. The like, follow and collect fields have setters, so rows can change in place after
 * an action.
 */
package cn.tellazo.templates.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Search result (app/Information/search): a page of posts and, on page 1, the matching users.
 */
public class InformationEntity {

    /**
     * Stays null unless the response fills it.
     */
    private List<DataBean> data;
    /**
     * A separate list from data; appending a later page of posts does not involve it.
     */
    private List<UserBean> user;

    public List<DataBean> getData() {
        return data;
    }

    public List<UserBean> getUser() {
        return user;
    }

    /**
     * A post. type is 1 video, 2 image set, 3 text; it is also the row's item type.
     */
    public static class DataBean implements MultiItemEntity {
        private String uuid;
        private String user_uuid;
        private int type;
        private String name;
        private String avatar;
        private String label;
        private int is_merchant;
        private String title;
        private String content;
        private int support;
        private int comment;
        private int reprint;
        /**
         * These names differ from DynamicEntity's is_follow and is_collection, and from
         * NewsInfoEntity's.
         */
        private int isfollow;
        private int is_collect;
        private int is_support;
        private List<String> img_src;
        private String video_src;
        /**
         * The size of the media. A row can derive its shape from the ratio: for example, width 720
         * and height 1280 give height divided by width of about 1.78.
         */
        private int width;
        private int height;
        private int tag;

        @Override
        public int getItemType() {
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
         * support is not changed by setIs_support, and the reverse also holds; a like updates
         * both.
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

        public int getIsfollow() {
            return isfollow;
        }

        /**
         * Changes only this row. Other rows, and the UserBean for the same user, keep their own
         * values.
         */
        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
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

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getTag() {
            return tag;
        }
    }

    /**
     * A matching user; isfollow is 1 when the viewer follows them.
     */
    public static class UserBean {
        private String uuid;
        private String name;
        private String avatar;
        /**
         * This field has a setter, so a user row's follow button can change in place.
         */
        private int isfollow;

        public String getUuid() {
            return uuid;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
