/*
 * Reads a video's duration, width and height off the calling thread and hands them to a callback.
 * Each request starts a new thread that queries MediaMetadataRetriever, then sends a Message to
 * one shared Handler. The message carries the three floats in a Bundle and has the callback as
 * obj. handleMessage calls the callback on that handler's looper thread. The handler is built with
 * the looper of whichever thread first calls getInstance, so that thread must have a looper.
 */
package cn.tellazo.basiclib.util;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * 防止生成多单例的视频宽高工具类
 *
 */
public class VideoUtils {

    private VideoUtils() {
    }

    public static VideoUtils getInstance() {
        return SingletonHolder.VIDEO_UTILS;
    }

    /**
     * The holder class is initialized lazily and thread-safely by the JVM on the first getInstance
     * call, so exactly one instance and one handler exist.
     */
    private static class SingletonHolder {
        private static final VideoUtils VIDEO_UTILS = new VideoUtils();
    }

    /**
     * Metadata is read on a new background thread; the result comes back through handler, to the
     * callback of this call.
     */
    public void getVideoWidthAndHeightAndVideoTimes(VideoInformation videoInformation, String videoUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                float videoTimes = 0;
                float videoWidth = 0;
                float videoHeight = 0;
                try {
                    // The empty map means no extra request headers are sent when videoUrl is a
                    // network address.
                    mediaMetadataRetriever.setDataSource(videoUrl, new HashMap<>());
                    //视频的长度
                    videoTimes = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    //视频的宽
                    videoWidth = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    //视频的高
                    videoHeight = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                } catch (Exception e) {
                    // Any failure, even one after duration was read, resets all three values, so
                    // the callback gets either a full set of values or all zeros.
                    videoTimes = 0;
                    videoWidth = 0;
                    videoHeight = 0;
                } finally {
                    Log.i("zzm", "视频的宽：  " + videoWidth);
                    Log.i("zzm", "视频的高：  " + videoHeight);
                    Log.i("zzm", "视频的长度：  " + videoTimes);
                    // Released in finally so the retriever is freed on both success and failure.
                    // Since API 29 release() declares IOException; a failed release changes nothing here.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException ignored) {
                    }
                    // Sending from finally means every request produces exactly one callback, with
                    // zeros on failure.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("width", videoWidth);
                    bundle.putFloat("height", videoHeight);
                    bundle.putFloat("times", videoTimes);
                    message.setData(bundle);
                    message.obj = videoInformation;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bundle bundle = msg.getData();
                ((VideoInformation) msg.obj).dealWithVideoInformation(bundle.getFloat("width"), bundle.getFloat("height"), bundle.getFloat("times"));
            }
        }
    };

    /**
     * Receives width, height and duration in milliseconds as floats; all zeros means the metadata
     * could not be read.
     */
    public interface VideoInformation {
        void dealWithVideoInformation(float videoWidth, float videoHeight, float videoTimes);
    }
}
