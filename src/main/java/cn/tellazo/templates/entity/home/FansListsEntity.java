package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * One page of a user's fans (type 1) or followed users (type 2), app/Information/fans-lists.
 */
public class FansListsEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * follow: 0 not followed by the viewer, 1 followed, 2 followed both ways.
     */
    public static class DataBean {
        private String uuid;
        private String name;
        private String avatar;
        private String sign;
        private int follow;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }
    }
}
