/*
 * Loads images into ImageViews with Glide, in plain, sized, rounded-corner and circular variants.
 * Most String-url methods first turn a relative path into a full address by prefixing the bucket
 * domain from DKUserManager.getQiniuHeader(); the FromDisk and FromRes methods pass their source
 * to Glide unchanged. Sizes and radii arrive in dp and go through SizeUtils.dp2px first, since
 * Glide works in pixels. Each call starts its own request through Glide.with(context).
 */
package cn.tellazo.basiclib.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.GlideApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /**
     * A null or empty url becomes "", which then fails the http test and loads the bucket domain
     * plus "/". Addresses starting with http (which includes https) are kept; others gain the
     * domain, with "/" added only when missing, so "a.jpg" and "/a.jpg" both become domain +
     * "/a.jpg".
     */
    public static void loadImage(Context context, String url, ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }

        // No transform is set, so the ImageView's own scale type decides how the image fits.
        GlideApp.with(context)
                .load(url)
                .into(image);
    }

    /**
     * Same address rules as loadImage; the decoded bitmap is limited to widthdp by heightdp
     * converted to pixels.
     */
    public static void loadImageWithSize(Context context, String url, ImageView image, int widthdp, int heightdp) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }

        GlideApp.with(context)
                .load(url)
                .override(SizeUtils.dp2px(context, widthdp), SizeUtils.dp2px(context, heightdp))
                .into(image);
    }

    /**
     * 处理圆角
     */
    public static void loadRoundImage( Context context, String url, int radius, ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }

        // CenterCrop runs before RoundedCorners, so the image is first cropped to fill the target
        // and then rounded; the other order would crop away part of the rounded corners.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtils.dp2px(context, radius));
        // Logs the pixel radius at error level whenever Logger.DEBUG is true.
        Logger.e(SizeUtils.dp2px(context, radius) +"");

        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), roundedCorners);

        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * Like the four-argument loadRoundImage, but also limits the decode size to widthdp by
     * heightdp in pixels.
     */
    public static void loadRoundImage( Context context, String url, int radius,int widthdp ,int heightdp,ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }


        RoundedCorners roundedCorners = new RoundedCorners(SizeUtils.dp2px(context, radius));

        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), roundedCorners)
                .override(SizeUtils.dp2px(context, widthdp), SizeUtils.dp2px(context, heightdp));

        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * circleCropTransform crops to a centered circle; no size is forced.
     */
    public static void loadCircleImage(Context context, String url, ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }



        RequestOptions options = RequestOptions.circleCropTransform();

        Glide.with(context).load(url).apply(options).into(image);
    }
    /**
     * A single override value gives a square target, widthDP converted to pixels on each side.
     */
    public static void loadCircleImage(Context context, String url,int widthDP , ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + url;
            } else {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + "/" + url;
            }
        }


        RequestOptions options = RequestOptions.circleCropTransform().override(SizeUtils.dp2px(context, widthDP));

        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * No domain prefixing here: the string goes to Glide as given, so relative names are not
     * expanded.
     */
    public static void loadImageFromDisk(Context context, String url, ImageView image) {

        Glide.with(context).load(url).into(image);
    }

    public static void loadCircleImageFromDisk(Context context, String url,  ImageView image) {
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * Loads a drawable resource id and crops it to a circle.
     */
    public static void loadCircleImageFromRes(Context context, @DrawableRes int res, ImageView image) {
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(res).apply(options).into(image);
    }

    public static void loadImageFromRes(Context context, @DrawableRes int res, ImageView image) {

        Glide.with(context).load(res).into(image);
    }


    /**
     * Takes the path unchanged and limits the decode to widthdp by heightdp in pixels.
     */
    public static void loadImageFromDiskWithSize(Context context, String url,int widthdp ,int heightdp, ImageView image) {

        Glide.with(context).load(url).override(SizeUtils.dp2px(context, widthdp), SizeUtils.dp2px(context, heightdp)).into(image);
    }

    /**
     * Rounded corners for an unprefixed path, with the same crop-then-round order as
     * loadRoundImage.
     */
    public static void loadRoundImageFromDisk(Context context, String url, int radiusDp, ImageView image) {
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtils.dp2px(context, radiusDp));


        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), roundedCorners);

        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * Square circular crop of an unprefixed path, widthDP converted to pixels per side.
     */
    public static void loadCircleImageWithSizeFromDisk(Context context, String url,int widthDP , ImageView image) {

        RequestOptions options = RequestOptions.circleCropTransform().override(SizeUtils.dp2px(context , widthDP));

        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * Folds the prefix rule into one expression: the domain is followed by "/" only when url lacks
     * a leading slash.
     */
    public static void loadCircleImage(Context context, String url,int widthdp,int heightDP , ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + (url.startsWith("/") ? "" : "/") + url;
        }

        RequestOptions options = RequestOptions.circleCropTransform().override(SizeUtils.dp2px(context, widthdp), SizeUtils.dp2px(context, heightDP));
        Glide.with(context).load(url).apply(options).into(image);
    }


    /**
     * DiskCacheStrategy.ALL keeps both the fetched data and the resized result in Glide's disk
     * cache; sizeDp sets a square target.
     */
    public static void loadImageWithSizeSaveDisk(Context context, String url, int sizeDp, ImageView image) {

       if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + (url.startsWith("/") ? "" : "/") + url;
        }

        GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SizeUtils.dp2px(context, sizeDp))
                .into(image);
    }

    /**
     * Circle crop through the GlideApp builder, otherwise the same as loadImageWithSizeSaveDisk.
     */
    public static void loadCircleHeadImageWithSizeSaveDisk(Context context, String url, int sizeDp, ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + (url.startsWith("/") ? "" : "/") + url;
        }

        GlideApp.with(context)
                .load(url)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SizeUtils.dp2px(context, sizeDp))
                .into(image);
    }


    /**
     * Rounds corners with no CenterCrop step, caches everything on disk and decodes to a square of
     * sizeDp.
     */
    public static void loadRoundHeadImageWithSize(Context context, String url, int radiusDp, int sizeDp, ImageView image) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        if (!url.startsWith("http")) {
                url = DKUserManager.getQiniuHeader().getBucket_domain() + (url.startsWith("/") ? "" : "/") + url;
        }

        RoundedCorners roundedCorners = new RoundedCorners(SizeUtils.dp2px(context, radiusDp));
        GlideApp.with(context)
                .load(url)
                .transform(roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SizeUtils.dp2px(context, sizeDp))
                .into(image);
    }
}
