// Stand-in for PictureSelector 2.x (not served): the members this app calls. Reads the device's
// media store through the ContentResolver (the host's part).
package com.luck.picture.lib.model;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaLoader {
    private final Activity activity;
    private final int type;
    private final boolean isGif;
    private final long videoMaxMs;
    private final long videoMinMs;

    /**
     * type: PictureMimeType.ofImage() or ofVideo(); isGif: whether GIF images are listed; videos
     * are listed when they last from videoMinMs to videoMaxMs.
     */
    public LocalMediaLoader(Activity activity, int type, boolean isGif, long videoMaxMs, long videoMinMs) {
        this.activity = activity;
        this.type = type;
        this.isGif = isGif;
        this.videoMaxMs = videoMaxMs;
        this.videoMinMs = videoMinMs;
    }

    /**
     * Reads off the main thread and answers on it: one folder with every item, newest first, or
     * no folder when there is none.
     */
    public void loadAllMedia(final LocalMediaLoadListener listener) {
        new Thread(() -> {
            final List<LocalMediaFolder> folders = new ArrayList<>();
            List<LocalMedia> all = query();
            if (!all.isEmpty()) {
                folders.add(new LocalMediaFolder(all));
            }
            activity.runOnUiThread(() -> listener.loadComplete(folders));
        }, "media-loader").start();
    }

    private List<LocalMedia> query() {
        boolean video = type == PictureMimeType.ofVideo();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] args = null;
        if (video) {
            selection = MediaStore.Video.Media.DURATION + " >= ? AND " + MediaStore.Video.Media.DURATION + " <= ?";
            args = new String[]{String.valueOf(videoMinMs), String.valueOf(videoMaxMs)};
        } else if (!isGif) {
            selection = MediaStore.MediaColumns.MIME_TYPE + " != ?";
            args = new String[]{"image/gif"};
        }
        List<LocalMedia> list = new ArrayList<>();
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    list.add(new LocalMedia(cursor.getString(0)));
                }
            }
        }
        return list;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
