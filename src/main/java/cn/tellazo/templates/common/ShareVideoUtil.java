/*
 * Builds an article share link and sends it to Weibo, WeChat chat or Moments, QQ or Qzone, with no
 * popup, relay request or listener. One lazily created instance holds the context, title,
 * description and link from the latest showShare call. Every share method reads those fields, so
 * showShare must come first, and its returned instance can be chained into a single share call.
 * The stored Context is cast to Activity for Weibo and QQ, so it must be an Activity; QQ results
 * come back to this instance's IUiListener methods.
 */
package cn.tellazo.templates.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareVideoUtil implements IUiListener {

    /**
     * Links here always use the article path under this host.
     */
    private static final String BASE_URL = "https://m.share-host.example";

    /**
     * Overwritten by each showShare and null before the first one. getWebPageObj calls
     * getResources on it, so Weibo needs a prior showShare.
     */
    private Context mContext;
    private String mUrl = BASE_URL;
    private String mTitle;
    private String mDescription;

    /**
     * The instance is created when ShareInstant is first loaded, which happens on the first call
     * here. Class initialization runs once, so every caller gets the same object.
     */
    public static ShareVideoUtil getInstance(){
        return ShareInstant.SHARE_VIDEO_UTIL;
    }

    private static final class ShareInstant{
        private static final ShareVideoUtil SHARE_VIDEO_UTIL = new ShareVideoUtil();
    }

    /**
     * Private, so getInstance is the only source of instances.
     */
    private ShareVideoUtil(){}

    /**
     * @param uuid              文章UUID
     * @param title             标题
     * @param description       正文
     */
    public ShareVideoUtil showShare(Context mContext,String uuid, String title, String description) {
        // Overwrites all shared state. A later share method uses whatever the most recent
        // showShare stored.
        mTitle = title;
        mDescription = description;
        this.mContext = mContext;

        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();


        // There is no type choice here: the path is always the article one.
        mUrl = BASE_URL + "/share/article";


        // With uuid "a1" and user "u9" the link is BASE_URL +
        // "/share/article?uuid=a1&share_uuid=u9"; a guest's leaves share_uuid out. Values are not
        // URL-encoded.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUuid())) {
            mUrl = mUrl + "?uuid=" + uuid + "&share_uuid="+userInfoBean.getUuid();
        } else {
            mUrl = mUrl + "?uuid=" + uuid;
        }

        return this;

    }

    /**
     * Creates and registers a new Weibo handler on each call, then sends the web card built from
     * the stored fields.
     */
    public void shareWebo(){
        WbShareHandler wbShareHandler = new WbShareHandler((Activity) mContext);
        wbShareHandler.registerApp();

        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMultiMessage.mediaObject = getWebPageObj();
        wbShareHandler.shareMessage(weiboMultiMessage, false);
    }

    private BaseMediaObject getWebPageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTitle;
        mediaObject.description = mDescription;

        // The launcher icon serves as the thumbnail; this needs mContext set.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bmp);

        mediaObject.actionUrl = mUrl;

        return mediaObject;
    }

    /**
     * Sends the link to a WeChat chat. Unlike ShareUtil, there is no popup to close and no relay
     * request.
     */
    public void setWXData() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDescription;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI wxApi = TellazoApplication.getIWXAPI();
        wxApi.sendReq(req);
    }

    /**
     * Same as setWXData, except WXSceneTimeline posts to Moments.
     */
    public void setWXCircle() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDescription;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI wxApi = TellazoApplication.getIWXAPI();
        wxApi.sendReq(req);
    }


    /**
     * QQ好友分享
     */
    public void qqFriend() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mDescription);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);
        // The image URL is always empty here, so QQ receives no network image.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "");

        Tencent tencent = TellazoApplication.getTencent();

        tencent.shareToQQ((Activity) mContext, params, this);

    }

    /**
     * Same parameters as qqFriend plus the Qzone auto-open flag.
     */
    public void qqSpace() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mDescription);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);// 内容地址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "");// 网络图片地址

        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        Tencent tencent = TellazoApplication.getTencent();

        tencent.shareToQQ((Activity) mContext, params, this);
    }

    /**
     * Only qqFriend and qqSpace pass this object as a listener, so only QQ results reach these
     * callbacks.
     */
    @Override
    public void onComplete(Object o) {
        ToastUtils.showShort("分享成功！");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showShort("分享失败！");
    }

    /**
     * Cancelling shows no message.
     */
    @Override
    public void onCancel() {

    }

}
