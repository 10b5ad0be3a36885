package cn.tellazo.templates.entity.person;

import java.util.List;

/**
 * One page of the user's browsing history (app/user/brower-history).
 */
public class NewsHistoryEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A browsed post, with the history record's own uuid and time; select is the row's mark in
     * edit mode, kept on this side only.
     */
    public static class DataBean extends MyPublishEntity.DataBean {
        private String history_uuid;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String create_time;
        private boolean select;

        public String getHistory_uuid() {
            return history_uuid;
        }

        public String getCreate_time() {
            return create_time;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
