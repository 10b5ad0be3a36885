/*
 * Forwards avatar and normal photo loads to PicUtils, taking the ImageView first where PicUtils
 * takes it last.
 */
package cn.tellazo.basiclib.util;

import android.widget.ImageView;

import cn.tellazo.basiclib.util.image.PicUtils;

public class PicUtil {
    public static void setHeadPhoto(ImageView imageView, String photo) {
        PicUtils.loadAvatar(photo, imageView);
    }

    public static void setPhoto(ImageView imageView, String photo) {
        PicUtils.loadNormal(photo, imageView);
    }
}
