/*
 * Builds a share link for an article or goods page, shows a share popup, and sends the link to
 * WeChat, QQ, Qzone or Weibo, copies it to the clipboard, or opens a report dialog. showShare
 * stores the title, description and link in fields through shareContent(int, ...), and each
 * platform handler later reads those fields. Every platform path first calls the no-argument
 * shareContent, which posts a relay for the stored uuid and notifies the ShareSuccessListen once
 * the server answers. The constructor's Context is cast to Activity for popups and SDK calls and
 * to BaseView for request subscribers, so it must be both.
 */
package cn.tellazo.templates.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.MainServiceFactory;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.ReportAdapter;
import cn.tellazo.templates.entity.home.ComplaintEntity;
import cn.tellazo.templates.ui.home.holder.ShareHolder;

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

import java.util.List;
import java.util.Map;

/**
 * Des: 文章分享工具封装
 */

public class ShareUtil implements IUiListener {

    private Context mContext;
    /**
     * Holds the current share popup so each platform handler can close it after sending; it is
     * replaced on every shareContent(int, ...) call.
     */
    private PopupWindow popupWindow;
    private static final String BASE_URL = "https://m.share-host.example";
    /**
     * Rebuilt on every shareContent(int, ...) call; before the first call it holds only the host.
     */
    private String mUrl = BASE_URL;
    private String mTitle;
    private String mDescription;
    /**
     * Only the six-argument showShare sets this. A later four-argument call on the same instance
     * reuses the earlier image; it is empty until the six-argument form runs.
     */
    private String imageUrl = "";

    /**
     * Item uuid that the no-argument shareContent sends with the relay request.
     */
    private String uuid;
    private ShareSuccessListen shareSuccessListence;

    public ShareUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void setShareSuccessListence(ShareSuccessListen shareSuccessListence) {
        this.shareSuccessListence = shareSuccessListence;
    }

    /**
     * @param type 0：文章 其他：商品详情
     * @param uuid              文章UUID
     * @param title             标题
     * @param description       正文
     * @param reportList        举报列表
     */
    public void showShare(int type,String uuid, String title, String description,
                          List<ComplaintEntity.DataBean> reportList,String imageUrl) {
        // Only the QQ paths read the converted image URL.
        this.imageUrl = PicUtils.getUrl(imageUrl);
        shareContent(type,uuid,title,description,reportList);
    }

    /**
     * Always shares as an article (type 0) and leaves imageUrl unchanged.
     */
    public void showShare(String uuid, String title, String description, List<ComplaintEntity.DataBean> reportList) {
        shareContent(0,uuid,title,description,reportList);
    }


    /**
     * Fills the fields the share handlers read, then inflates and shows the popup and wires one
     * click listener per target. Any type other than 0 selects the goods-detail path.
     */
    private void shareContent(int type, String uuid, String title, String description, List<ComplaintEntity.DataBean> reportList) {
        mTitle = title;
        mDescription = description;
        this.uuid = uuid;


        UserResponseBody.InfoBean.UserInfoBean userInfoBean = DKUserManager.getUserInfo();


        if(type == 0){ //文章
            mUrl = BASE_URL + "/share/article";
        }else {
            mUrl = BASE_URL + "/share/goods-detail";
        }

        // Example: type 0, uuid "a1" and signed-in user "u9" give BASE_URL +
        // "/share/article?uuid=a1&share_uuid=u9". Without a user uuid, the share_uuid part is
        // dropped. Values are appended without URL encoding.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUuid())) {
            mUrl = mUrl + "?uuid=" + uuid + "&share_uuid="+userInfoBean.getUuid();
        } else {
            mUrl = mUrl + "?uuid=" + uuid;
        }

        View convertContent = LayoutInflater.from(mContext).inflate(R.layout.dialog_home_share,null);

        popupWindow = PopupWindowUtil.getInstant().showPopup((Activity)mContext,convertContent);
        ShareHolder holder = new ShareHolder(convertContent);

        // The share popup closes before the report popup opens, so the two do not stack. Nothing
        // happens while the reference is null.
        holder.llReport.setOnClickListener(v -> {
            if(popupWindow != null){
                popupWindow.dismiss();
                openReport(uuid,reportList);
            }
        });

        holder.llWechatFrient.setOnClickListener(v -> //微信好友
            setWXData()
        );

        holder.llWechatRing.setOnClickListener(v -> //微信朋友圈
            setWXCircle()
        );

        holder.llQqFriend.setOnClickListener(v -> //qq好友
            QQFriend()
        );

        holder.llQqSpace.setOnClickListener(v -> //qq空间
            QQSpace()
        );

        // A new Weibo handler is created and registered on each click. Unlike the WeChat and QQ
        // targets, this path leaves the share popup open.
        holder.llQqWeibo.setOnClickListener(v -> {  //新浪微博

            WbShareHandler wbShareHandler = new WbShareHandler((Activity) mContext);
            wbShareHandler.registerApp();

            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();//初始化微博的分享消息
            weiboMultiMessage.mediaObject = getWebPageObj();
            wbShareHandler.shareMessage(weiboMultiMessage, false);
        });

        // Copying posts no relay and keeps the popup open. The full mUrl goes to the clipboard,
        // including share_uuid when present.
        holder.llQqLink.setOnClickListener(v -> {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", mUrl);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            ToastUtils.showShort("复制成功！");
        });

    }

    /**
     * Builds the Weibo web card from the stored fields, with the launcher icon as thumbnail. It
     * also triggers the relay request through shareContent().
     */
    private BaseMediaObject getWebPageObj() {

        shareContent();

        WebpageObject mediaObject = new WebpageObject();
        // Each web object gets a fresh GUID, so every Weibo share carries its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTitle;
        mediaObject.description = mDescription;

        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bmp);

        mediaObject.actionUrl = mUrl;

        return mediaObject;
    }

    /**
     * Shows a second popup listing the reportList reasons. "Complete" sends one complaint for uuid
     * and closes the popup on success; the close icon dismisses it without sending.
     */
    private void openReport(String uuid,List<ComplaintEntity.DataBean> reportList) {
        View convertReport = UIUtil.getView(R.layout.dialog_report_tag);
        PopupWindow popupWindow1 = PopupWindowUtil.getInstant().showPopup((Activity)mContext,convertReport);

        RecyclerView rvReport = convertReport.findViewById(R.id.rv_list);
        ReportAdapter reportAdapter = new ReportAdapter(R.layout.item_report,reportList);
        rvReport.setLayoutManager(new LinearLayoutManager(mContext));
        rvReport.setAdapter(reportAdapter);

        ImageView ivClose = convertReport.findViewById(R.id.iv_close);
        TextView tvComplete = convertReport.findViewById(R.id.tv_complete);

        tvComplete.setOnClickListener(v -> {
            if(reportAdapter != null){
                SparseBooleanArray sparseBooleanArray = reportAdapter.sparseBooleanArray;
                // An empty array means no reason has been picked, so nothing is sent.
                if(sparseBooleanArray.size() == 0){
                    ToastUtils.showShort("请先选择举报原因");
                    return;
                }

                // SparseBooleanArray keeps keys in ascending order, so keyAt(0) is the lowest
                // stored position. Only that one reason is sent. The position indexes reportList
                // directly, which holds because the adapter is built from the same list.
                int position =  sparseBooleanArray.keyAt(0);
                String reportUUID = reportList.get(position).getComplaint_uuid();

                Map<String,Object> map = new ArrayMap<>();
                map.put("uuid",uuid);
               map.put("complaint_uuid",reportUUID);

                // The report popup closes only from onResult; the subscriber receives the context
                // cast to BaseView.
                MainServiceFactory.userComplaint(map).subscribe(new AbstractDialogSubscriber<String>((BaseView) mContext) {
                    @Override
                    public void onResult(String s) {
                        ToastUtils.showShort("举报成功！");
                        if(popupWindow1 != null){
                            popupWindow1.dismiss();
                        }
                    }
                });
            }

        });

        ivClose.setOnClickListener(v -> {
            if (popupWindow1 != null) {
                popupWindow1.dismiss();
            }
        });
    }

    /**
     * 微信好友分享
     */
    private void setWXData() {
        // The relay is requested before the WeChat request is sent. The listener therefore follows
        // the server's answer to the relay, not WeChat's share result.
        shareContent();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDescription;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat; setWXCircle differs only by using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI wxApi = TellazoApplication.getIWXAPI();
        wxApi.sendReq(req);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 微信朋友圈分享
     */
    private void setWXCircle() {
        // Same steps as setWXData except for the scene.
        shareContent();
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
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * QQ好友分享
     */
    private void QQFriend() {
        // This object passes itself as the QQ listener, so results arrive at onComplete, onError
        // or onCancel below.
        shareContent();

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mDescription);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);
        // This may be empty when only the four-argument showShare has been used.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        Tencent tencent = TellazoApplication.getTencent();

        tencent.shareToQQ((Activity) mContext, params, this);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Qzone share: the same parameters as QQFriend plus the extra flag below.
     */
    private void QQSpace() {
        shareContent();

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mDescription);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);// 内容地址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);// 网络图片地址

        // The auto-open flag asks the QQ client to go straight to the Qzone share screen instead
        // of the friend picker.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        Tencent tencent = TellazoApplication.getTencent();

        tencent.shareToQQ((Activity) mContext, params, this);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Only QQFriend and QQSpace pass this object as a listener, so only their results reach these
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

    /**
     * 上报转发，成功后通知监听
     */
    public void shareContent(){
        // Sends a relay for the stored uuid, which showShare must have set first. The listener is
        // called only from onResult.
        MainServiceFactory.relay(uuid).subscribe(new AbstractDialogSubscriber<String>((BaseView) mContext) {
            @Override
            public void onResult(String s) {
                if(shareSuccessListence != null){
                    shareSuccessListence.onShareSuccess();
                }
            }
        });
    }

    /**
     * Registered through setShareSuccessListence to learn that a relay request succeeded.
     */
    public interface ShareSuccessListen{
        void onShareSuccess();
    }


}
