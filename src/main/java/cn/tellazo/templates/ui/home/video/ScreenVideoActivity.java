package cn.tellazo.templates.ui.home.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import cn.tellazo.basiclib.util.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Records a video: the device's camera app does the recording, and the recorded video goes on to
 * /main/cute_video like one picked from the grid.
 */
@Route(path = "/main/screen_video")
public class ScreenVideoActivity extends AppCompatActivity {

    private static final int RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ARouter.getInstance().build("/main/cute_video")
                    .withString("videoPath", pathOf(data.getData()))
                    .navigation();
        }
        finish();
    }

    /**
     * The file of a file uri or of a media store entry; other addresses are passed on as they are.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // not a media store entry
        }
        return uri.toString();
    }
}
