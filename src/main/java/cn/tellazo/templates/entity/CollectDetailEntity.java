package cn.tellazo.templates.entity;

import cn.tellazo.templates.entity.person.MyPublishEntity;

import java.util.List;

/**
 * A content folder (app/Collection/detail with is_product 0 and collector_uuid): its own fields,
 * which its edit screen takes, and one page of the posts in it.
 */
public class CollectDetailEntity {

    private String name;
    private String content;
    private String img_src;
    private List<DataBean> data;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImg_src() {
        return img_src;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A post in the folder.
     */
    public static class DataBean extends MyPublishEntity.DataBean {
    }
}
