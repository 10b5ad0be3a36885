package cn.tellazo.templates.common;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Picked pictures.
 */
public class ImageUtil {

    /**
     * The file to upload for a picked picture: the cropped one, else the compressed one, else the
     * original.
     */
    public static String getImagePath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed()) {
            return media.getCutPath();
        } else if (media.isCompressed()) {
            return media.getCompressPath();
        }
        return media.getPath();
    }
}
