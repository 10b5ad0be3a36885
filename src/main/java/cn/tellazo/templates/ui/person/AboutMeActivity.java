/*
 * Fetches the about-us content once when the screen is built, then shows an optional video above
 * HTML content in a web view. Playback is released whenever the activity pauses. A back press goes
 * to the player first, so it can handle it, for example by leaving full screen.
 */
package cn.tellazo.templates.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.WebViewUtil;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.person.AboutMeEntity;
import cn.tellazo.templates.video.VideoDetailJzvdStd;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;

@Route(path = "/main/about_me")
public class AboutMeActivity extends BaseActivity {
    @BindView(R.id.video_player)
    VideoDetailJzvdStd videoPlayer;
    @BindView(R.id.wb_view)
    WebView wbView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("关于我们");
        requestData();
    }

    private void requestData() {
        MainServiceFactory.aboutMe().subscribe(new CommonSubscriber<String, AboutMeEntity>(this, AboutMeEntity.class) {
            @Override
            public void onResult(AboutMeEntity aboutMeEntity) {
                // An empty video value hides the player; otherwise PicUtils resolves the value to
                // a full URL and the player is set up with an empty title.
                if (TextUtils.isEmpty(aboutMeEntity.getVideo())) {
                    videoPlayer.setVisibility(View.GONE);
                } else {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setUp(PicUtils.getUrl(aboutMeEntity.getVideo()), "", 0);
                }
                // The thumbnail image is loaded from that same resolved video URL, whether or not
                // the player is visible.
                Glide.with(AboutMeActivity.this).load(PicUtils.getUrl(aboutMeEntity.getVideo())).into(videoPlayer.thumbImageView);
                // Settings are applied before loadData, again on every response.
                WebViewUtil.initWebViewSettings(wbView, AboutMeActivity.this);
                WebViewUtil.loadData(wbView, aboutMeEntity.getContent());
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player has handled the back press itself, so the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
