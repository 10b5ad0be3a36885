package cn.tellazo.basiclib.util.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.tellazo.basiclib.api.BaseApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the server's pictures. The server names them by path under QINIU_DOMAIN.
 */
public class PicUtils {

    /**
     * Host of stored pictures and videos; paths are appended with no separator.
     */
    public static final String QINIU_DOMAIN = BaseApi.BASE_URL + "static/";

    private static final int ROUND_RADIUS = 10;

    /**
     * An absolute http(s) URL stays as it is; a stored path gets QINIU_DOMAIN in front.
     */
    public static String getUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return QINIU_DOMAIN + path;
    }

    public static void loadNormal(String path, ImageView imageView) {
        Glide.with(imageView).load(getUrl(path)).into(imageView);
    }

    public static void loadAvatar(String path, ImageView imageView) {
        Glide.with(imageView).load(getUrl(path)).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * The model is a stored path (String) or a local File.
     */
    public static void loadRoundPic(Context context, Object model, ImageView imageView) {
        Object source = model instanceof String ? getUrl((String) model) : model;
        Glide.with(context).load(source)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUND_RADIUS)))
                .into(imageView);
    }
}
