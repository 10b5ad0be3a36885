/*
 * Uploads images to Qiniu storage through one shared UploadManager held by a lazily created
 * singleton. uploadPicture first requests an upload token from MainServiceFactory.qiniu() and
 * stores it in the token field. It then passes the paths to HnUploadListImageControl.putImgs,
 * which calls upload once per path. upload reads whatever token is stored when it runs, so a token
 * must have been fetched first, and a later uploadPicture call replaces the token for every upload
 * that starts after it.
 */
package cn.tellazo.basiclib.cos;

import android.content.Context;
import android.util.Log;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.entity.QiniuEntity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.BuildConfig;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

public class CosUploadUtil {

    /**
     * Built once in the constructor and shared by every upload call.
     */
    private UploadManager uploadManager;

    /**
     * Upload token written by uploadPicture and read by upload; it stays null until the first
     * token response arrives.
     */
    private String token;

    /**
     * Files above the 1 MB threshold are uploaded in 512 KB chunks. The upload host is the
     * authority (host and optional port) of QINIU_UP_URL, and HTTPS is used only when that URL
     * starts with https:.
     */
    private CosUploadUtil() {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时，单位秒
                .dns(null)     // 设置七牛云DNS服务器地址，可选
                .zone(new FixedZone(new String[]{URI.create(BuildConfig.QINIU_UP_URL).getAuthority()}))
                .useHttps(BuildConfig.QINIU_UP_URL.startsWith("https:")) // 是否https上传域名
                .responseTimeout(60)           // 服务器响应超时，单位秒
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * call here.
     */
    public static CosUploadUtil getInstance() {
        return SingletonHolder.COS_UPLOAD_UTIL;
    }

    /**
     * 上传多图
     */
    public void uploadPicture(final Context context, final List<String> paths, final CosUploadUtil.ImageUpReturnListener imageUpReturnListener) {
        // context must implement BaseView, because it is cast both for the subscriber and to
        // register this request's Disposable with the view.
        MainServiceFactory.qiniu().subscribe(new CommonSubscriber<String, QiniuEntity>((BaseView) context, QiniuEntity.class) {
            @Override
            public void onSubscribe(Disposable disposable) {
                ((BaseView) context).addNetworkRequest(disposable);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onResult(QiniuEntity qiniuEntity) {
                // The token is stored before putImgs starts, because each upload it triggers reads
                // this field.
                token = qiniuEntity.getToken();

                HnUploadListImageControl.putImgs(paths, new HnUploadListImageControl.UploadCallback() {
                    @Override
                    public void onSuccess(List<String> picUrls) {
                        imageUpReturnListener.uploadSuccess(picUrls);
                    }

                    @Override
                    public void uploadProgress(double progress) {
                        imageUpReturnListener.uploadProgress(progress);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed batch shows a toast first, then tells the caller, without
                        // passing on the message.
                        ToastUtils.showShort("上传失败");
                        imageUpReturnListener.uploadError();
                    }
                });
            }
        });
    }

    /**
     * 上传单图
     */
    public void upload(String path, final UpStatusListener listener) {
        String cosPath = getFormatKey(path);
        // The completion handler reports success with the generated key, not a full URL.
        uploadManager.put(path, cosPath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    // The key is passed back with an empty object and index 1; putImgs keeps only
                    // the key.
                    listener.uploadSuccess(cosPath, "", 1);
                    Log.i("qiniu", "Upload Success");
                } else {
                    listener.uploadError(1, "上传失败");
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("qiniu", key + ": " + percent * 100);
                // percent runs from 0 to 1 and is forwarded unchanged; the log line above shows it
                // scaled by 100.
                listener.uploadProgress(percent);
            }
        }, null));
    }

    /**
     * 获取文件名并增加时间戳，防止重名覆盖
     */
    private String getFormatKey(String path) {
        // For "/sdcard/a/photo.jpg" this gives "photo_<ms>.jpg", and "a.b.png" becomes
        // "a.b_<ms>.png". A name with no dot gets the timestamp at its end.
        String cosPath = path.substring(path.lastIndexOf("/") + 1);
        int dot = cosPath.lastIndexOf(".");
        if (dot < 0) {
            dot = cosPath.length();
        }
        cosPath = cosPath.substring(0, dot) + "_" + System.currentTimeMillis() + cosPath.substring(dot);
        return cosPath;
    }

    //图片上传监听
    public interface ImageUpReturnListener {
        void uploadSuccess(List<String> dataUrls);

        void uploadProgress(double progress);

        void uploadError();
    }

    private static class SingletonHolder {
        private static final CosUploadUtil COS_UPLOAD_UTIL = new CosUploadUtil();
    }

    /**
     * Per-file upload callbacks; upload passes index 1 to both uploadSuccess and uploadError.
     */
    public interface UpStatusListener {
        void uploadSuccess(String key, Object object, int index);

        /**
         * 上传进度，返回0-1
         */
        void uploadProgress(double progress);

        void uploadError(int index, String desc);
    }
}
