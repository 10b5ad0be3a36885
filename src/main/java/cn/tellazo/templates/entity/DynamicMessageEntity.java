/*
 * Holds one list of message rows. Each DataBean is read-only except is_follow, which has a setter
 * so a row's follow state can change locally after loading.
 */
package cn.tellazo.templates.entity;

import java.util.List;

/**
 * Interaction messages (app/Information/dynamic-message): who did what, and on which post
 * (m_type 1, i_type the post type) or to the user (follows).
 */
public class DynamicMessageEntity {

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
        private String avatar;
        private String content;
        /**
         * The time is kept as the received string and is not parsed here.
         */
        private String create_time;
        private int m_type;
        private int i_type;
        private String other_uuid;
        private int is_follow;

        public String getUuid() {
            return uuid;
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

        public int getM_type() {
            return m_type;
        }

        public int getI_type() {
            return i_type;
        }

        public String getOther_uuid() {
            return other_uuid;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * A change here affects only this row; other rows about the same person keep their own
         * is_follow value.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
