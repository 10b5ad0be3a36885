/*
 * Shows the device's local videos in a three-column grid, plays the tapped one in the player at
 * the top, and sends its path on to the next screen. initComponents builds the grid first, then
 * asks for storage and audio permissions. On grant it shows a loading dialog through mHandler and
 * starts readLocalMedia. The load callback refills the shared images list: index 0 holds an empty
 * LocalMedia that acts as the capture tile, the videos start at index 1, and the first video is
 * preselected. Tapping a tile either swaps the preview or opens /main/screen_video, and the next
 * button forwards mVideoPath to /main/cute_video.
 */
package cn.tellazo.templates.ui.home.video;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.util.PermissionChecker;
import cn.tellazo.basiclib.util.StatusBarHelper;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.VideoListAdapter;
import cn.tellazo.templates.video.MyJzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.ToastManage;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path; other screens open it by building this route.
 */
@Route(path = "/main/release_video")
public class ReleaseVideoActivity extends BaseActivity {
    @BindView(R.id.jz_video)
    MyJzvdStd jzVideo;
    @BindView(R.id.rl_video)
    RecyclerView rlVideo;
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;

    /**
     * Holds the folder list from the most recent load.
     */
    private List<LocalMediaFolder> foldersList = new ArrayList<>();
    /**
     * The same list instance is handed to VideoListAdapter, so it is only changed in place. Index
     * 0 is always the placeholder capture tile once a load has run, and real videos follow from
     * index 1.
     */
    private List<LocalMedia> images = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    private LocalMediaLoader mediaLoader;
    private RxPermissions rxPermissions;
    private VideoListAdapter videoListAdapter;
    /**
     * Path of the video now in the player. It stays null until a video is preselected or tapped,
     * and the next button refuses to continue while it is empty.
     */
    private String mVideoPath;

    /**
     * Message codes for mHandler; any other value is ignored.
     */
    private static final int SHOW_DIALOG = 0;
    private static final int DISMISS_DIALOG = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * showing and dismissing the dialog run there whichever thread posts the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    showLoadingDialog();
                    break;
                case DISMISS_DIALOG:
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // On API 20 and above the translucent-status flag is ORed into the existing window flags,
        // so flags already set are kept.
        if (Build.VERSION.SDK_INT > 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags;
        }
        return R.layout.activity_release_video;
    }

    @Override
    protected void initComponents() {
        StatusBarHelper.setStatusBarDarkMode(this);
        // The grid and adapter must exist before the permission callback starts loading, because
        // loadComplete only refreshes the list when videoListAdapter is set.
        initList();
        rxPermissions = new RxPermissions(this);
        // The loader is limited to video media through PictureMimeType.ofVideo().
        mediaLoader = new LocalMediaLoader(this, PictureMimeType.ofVideo(), false, 60 * 60 * 100, 10 * 1000);
        // RxPermissions emits a single Boolean for the whole request, true only when all three
        // permissions are granted.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The dialog is shown before loading starts. loadComplete always posts
                            // the matching dismiss, even when no folders are found.
                            mHandler.sendEmptyMessage(SHOW_DIALOG);
                            readLocalMedia();
                        } else {
                            ToastManage.s(ReleaseVideoActivity.this, "获取权限被拒绝");
                            // Without these permissions the screen has nothing to show, so it
                            // closes after the toast.
                            finish();
                        }
                    }
                });
        getStateBar();
    }

    private void initList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rlVideo.setLayoutManager(gridLayoutManager);
        videoListAdapter = new VideoListAdapter(R.layout.item_video_list, images);
        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the placeholder capture tile. Any higher position is a real video
                // in images.
                if (position > 0) {
                    LocalMedia localMedia = images.get(position);
                    mVideoPath = localMedia.getPath();
                    // Loads the video with an empty title. Glide draws a frame from the same file
                    // path into the player's thumbnail.
                    jzVideo.setUp(localMedia.getPath(), "");
                    Glide.with(ReleaseVideoActivity.this).load(localMedia.getPath()).into(jzVideo.thumbImageView);
                } else {
                    // Opens the capture screen only after camera permission is granted; a denial
                    // only shows a toast.
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            ARouter.getInstance().build("/main/screen_video").navigation();
                        } else {
                            // Oups permission denied
                            ToastManage.s(ReleaseVideoActivity.this, "获取权限被拒绝,请手动开启相机权限");
                        }
                    });
                    // Also runs PermissionChecker, which shows a toast on API 23+ when it reports
                    // permissions that are not approved.
                    isPermissionOK();
                }
            }
        });
        rlVideo.setHasFixedSize(true);
        // Gives three-column spacing of 2dp, converted to pixels, with false for the outer edges.
        rlVideo.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 2), false));
        rlVideo.setAdapter(videoListAdapter);
    }

    /**
     * 获取状态栏高度
     */
    private void getStateBar() {
        // Gives the spacer view the status bar's height, so content under the translucent status
        // bar starts below it.
        int result = QMUIStatusBarHelper.getStatusbarHeight(this);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, result);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. When it reports that it handled it, the activity
        // stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen is paused, so playback does not continue in the
        // background.
        MyJzvdStd.releaseAllVideos();
    }

    protected void readLocalMedia() {
        mediaLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // Only the first folder is used, and it is marked checked.
                if (folders.size() > 0) {
                    foldersList = folders;
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    // 如果查询出来的图片大于或等于当前adapter集合的数据,则取更新
                    if (localImg.size() >= images.size()) {
                        // On the first load images is empty, so any result passes. For example, 5
                        // videos give images a size of 6, with the placeholder at index 0.
                        images.clear();
                        // The placeholder keeps the videos at index 1 and up, which is the
                        // numbering the click handler expects.
                        images.add(new LocalMedia());
                        images.addAll(localImg);
                        // Preselects the first real video, so the next button works without a tap.
                        if (images.size() > 1) {
                            LocalMedia localMedia = images.get(1);
                            mVideoPath = localMedia.getPath();
                            jzVideo.setUp(localMedia.getPath(), "");
                            Glide.with(ReleaseVideoActivity.this).load(localMedia.getPath()).into(jzVideo.thumbImageView);
                        }
                    }
                }
                if (videoListAdapter != null) {
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    // images was changed in place, so a full notify is enough to redraw the grid.
                    videoListAdapter.notifyDataSetChanged();
                }
                mHandler.sendEmptyMessage(DISMISS_DIALOG);

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(mVideoPath)) {
                    ToastUtils.showShort("请先选择视频");
                    return;
                }
                // Passes the chosen path to the next route under the key "videoPath".
                ARouter.getInstance().build("/main/cute_video")
                        .withString("videoPath", mVideoPath)
                        .navigation();
                break;
        }
    }

    /**
     * Below API 23 it returns true without checking. On 23+ it returns what
     * PermissionChecker.checkPermission reports.
     */
    private boolean isPermissionOK() {
        boolean isPermissionOK = true;
        PermissionChecker mPermissionChecker = new PermissionChecker(this);
        if (Build.VERSION.SDK_INT >= 23) {
            isPermissionOK = mPermissionChecker
                    .checkPermission();
        }
        if (!isPermissionOK) {
            ToastUtils.showShort("Some permissions is not approved !!!");
        }
        return isPermissionOK;
    }
}
