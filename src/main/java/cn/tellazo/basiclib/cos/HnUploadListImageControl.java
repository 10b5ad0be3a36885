/*
 * Uploads a list of local image paths one at a time and collects their storage keys. concatMap
 * wraps each path in an Observable that calls CosUploadUtil.upload and emits the key on success.
 * It subscribes to the next path only after the previous one completes, so uploads run in list
 * order and keys are collected in that order. Keys are handled on the main thread, and onSuccess
 * fires once there is a key for every path. The first failed upload ends the chain through
 * onError.
 */
package cn.tellazo.basiclib.cos;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HnUploadListImageControl {


    /**
     * 上传多张图片
     *
     * @param images   图片列表
     * @param callback 回调接口
     */
    @SuppressLint("CheckResult")
    public static void putImgs(List<String> images, UploadCallback callback) {
        // Filled on the main thread and compared in size with images, so an empty images list
        // completes without ever calling onSuccess.
        ArrayList<String> resultImagePath = new ArrayList<>();
        try {
            Observable.fromIterable(images)
                    .concatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(final String s) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                    // This call runs on an io thread, because of the subscribeOn
                                    // applied to this inner Observable below.
                                    CosUploadUtil.getInstance().upload(s, new CosUploadUtil.UpStatusListener() {

                                        @Override
                                        public void uploadSuccess(String key, Object token, int type) {
                                            emitter.onNext(key);
                                            // Completing lets concatMap move on to the next path;
                                            // without it the chain would stop after the first
                                            // image.
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void uploadProgress(double progress) {
                                            // Progress bypasses the chain and observeOn, so it
                                            // arrives on whatever thread upload reports it from,
                                            // and it covers only the current image, from 0 to 1.
                                            callback.uploadProgress(progress);
                                        }

                                        @Override
                                        public void uploadError(int code, String msg) {
                                            // A failed upload ends the list with an error, which
                                            // reaches onError.
                                            emitter.onError(new Exception(msg));
                                        }
                                    });
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String o) throws Exception {
                            resultImagePath.add(o);
                            // With three paths, onSuccess runs after the third key is added and
                            // receives all three keys in upload order.
                            if (resultImagePath.size() == images.size()) {
                                callback.onSuccess(resultImagePath);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The message comes from the Exception built in uploadError, which
                            // carries the failure text CosUploadUtil passed.
                            callback.onError(throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building and subscribing the chain. Upload failures
            // reach the error consumer above.
            callback.onError(e.getMessage());
        }
    }

    public interface UploadCallback {
        void onSuccess(List<String> picUrls);

        void uploadProgress(double progress);

        void onError(String msg);
    }
}
