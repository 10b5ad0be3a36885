// Stand-in for PictureSelector 2.x (not served): the members this app calls. Picking is the
// host's part: the chain hands on to the system picker, and its result becomes LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /**
     * The system picker knows nothing of the request's options, so the last request's are kept
     * here for obtainMultipleResult: what it preselected, how many it takes, and where to resolve
     * content uris.
     */
    static List<LocalMedia> preselected = new ArrayList<>();
    static int maxSelectNum = Integer.MAX_VALUE;
    static Context context;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The items the system picker returned (clip data when several, else the data uri), after
     * those the request preselected; at most the request's maxSelectNum.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>(preselected);
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : result) {
            paths.add(media.getPath());
        }
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (!paths.contains(path)) {
                paths.add(path);
                result.add(new LocalMedia(path));
            }
        }
        return result.size() > maxSelectNum ? result.subList(0, maxSelectNum) : result;
    }

    /** The file behind a uri: a file uri's path, the media store's file, else the uri itself. */
    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // a provider without a file column: the uri is the path
            }
        }
        return uri.toString();
    }
}
