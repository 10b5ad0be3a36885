/*
 * Lists the reasons a user can pick when reporting; each reason has an id in complaint_uuid and a
 * label in name.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * Report reasons (app/Information/complaint-lists).
 */
public class ComplaintEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * complaint_uuid identifies the reason, and name is the text shown for it.
         */
        private String complaint_uuid;
        private String name;

        public String getComplaint_uuid() {
            return complaint_uuid;
        }

        public String getName() {
            return name;
        }
    }
}
