/*
 * Holds one image path and a view-type number, so a multi-type list adapter can choose a layout
 * for each item through getItemType.
 */
package cn.tellazo.templates.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EvaluateImageEntity implements MultiItemEntity {


    /**
     * Candidate values for itemType. Nothing here checks that itemType is one of them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TOW = 2;
    public static final int TYPE_THREE = 3;

    private String imagePath;
    /**
     * getItemType returns this unchanged. It stays 0 until setItemType is called.
     */
    private int itemType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
