/*
 * Previews the video whose path arrives as the videoPath route extra, in a MyJzvdStd player with a
 * Glide thumbnail, and passes the same path on to /main/video_release. Playback is released in
 * onPause, and a back press is offered to the player first.
 */
package cn.tellazo.templates.ui.home.video;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.video.MyJzvdStd;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * The chosen or recorded video, played once more before the post form; "next" hands it on to
 * /main/video_release.
 */
@Route(path = "/main/cute_video")
public class CuteVideoActivity extends BaseActivity {
    @BindView(R.id.jz_video)
    MyJzvdStd jzVideo;

    @Autowired(name = "videoPath")
    public String videoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cute_video;
    }

    @Override
    protected void initComponents() {
        // Without a path the player is never set up, and "next" then only shows a toast.
        if (!TextUtils.isEmpty(videoPath)) {
            jzVideo.setUp(videoPath, "");
            // Glide loads the thumbnail from the video file itself.
            Glide.with(this).load(videoPath).into(jzVideo.thumbImageView);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Nothing goes on without a video.
                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils.showShort("请先选择视频");
                    return;
                }
                ARouter.getInstance().build("/main/video_release")
                        .withString("videoPath", videoPath)
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the player's static backPress handles the press (it returns true), the activity
        // stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released on pause, so sound does not keep going after the screen is
        // left.
        MyJzvdStd.releaseAllVideos();
    }
}
