package cn.tellazo.templates.entity;

import java.io.Serializable;

/**
 * A post's like/collect/follow state handed to a detail screen (ARouter "bean") and back through
 * UpdateItemEvent; uuid names the post, so that only the list row it came from takes the answer.
 */
public class TransferNewsEntity implements Serializable {

    private String uuid;
    private int support;
    private int is_collection;
    private int is_follow;
    private int is_support;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_support() {
        return is_support;
    }

    public void setIs_support(int is_support) {
        this.is_support = is_support;
    }
}
