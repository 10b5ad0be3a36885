package cn.tellazo.templates.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of MallAdapter: item type 1 is a section title, 2 a product (newBean).
 */
public class MallEntity implements MultiItemEntity {

    private int itemType;
    private String title;
    private MallHomeEntity.NewBean newBean;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public MallHomeEntity.NewBean getNewBean() {
        return newBean;
    }
}
