/*
 * A form screen that creates or edits a favourites folder with a name, an introduction, a flag
 * from the iv_state toggle and a cover picture. Launch extras fill the @Autowired fields, and with
 * type 1 the form starts pre-filled from title, description and image. The cover is picked and
 * cropped through PictureSelector, whose result arrives in onActivityResult and sets path. On
 * complete, createCollect validates the input, uploads a newly picked cover through uploadData
 * when there is one, then calls addCollectFile. It then posts a CollectEvent so the content list
 * reloads, and finishes from the success dialog's callback.
 */
package cn.tellazo.templates.ui.person.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.cos.CosUploadUtil;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.image.PicUtils;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/main/create_collect_file")
public class CreateCollectActivity extends BaseActivity {


    /**
     * 0 creates a new folder and needs a cover; any other value updates the folder given by uuid
     * and may keep its existing image.
     */
    @Autowired(name = "type")
    public int mOperateType = 0;

    /**
     * Used only when editing: uuid identifies the folder, and image is the current cover URL, sent
     * back unchanged if no new picture is chosen.
     */
    @Autowired(name = "uuid")
    public String uuid;
    @Autowired(name = "title")
    public String title;
    @Autowired(name = "description")
    public String description;
    @Autowired(name = "image")
    public String image;

    @BindView(R.id.et_introduction)
    EditText etIntroduction;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_text_size)
    TextView tvTextSize;
    @BindView(R.id.iv_add_bg)
    ImageView ivAddBg;
    @BindView(R.id.et_name)
    EditText etName;

    /**
     * The last picker result, fed back through selectionMedia so that reopening the picker shows
     * the earlier choice as selected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Local file of a newly picked cover. It stays empty until a picture is chosen, and
     * createCollect reads empty as no new cover.
     */
    private String path = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_collect;
    }

    @Override
    protected void initComponents() {

        // Pre-filling happens only for value 1.
        if (mOperateType == 1) {
            etName.setText(title);
            etIntroduction.setText(description);
            PicUtils.loadRoundPic(this, image, ivAddBg);
        }

        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 40; for example, 12 characters display as
                // 12/40.
                tvTextSize.setText(s.toString().length() + "/40");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts selected, so the folder is sent with type 1 unless the user taps the toggle off.
        ivState.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.iv_on_back, R.id.iv_state, R.id.iv_add_bg, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_state:
                ivState.setSelected(!ivState.isSelected());
                break;
            case R.id.tv_complete:
                createCollect();
                break;
            case R.id.iv_add_bg:
                openCamera();
                break;
        }
    }

    private void createCollect() {
        // Both inputs are trimmed, so a name of only spaces counts as empty and is rejected.
        String name = etName.getText().toString().trim();
        String content = etIntroduction.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写收藏夹名称");
            return;
        }
        // A new folder cannot be created without a picked cover.
        if (mOperateType == 0) {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShort("请上传收藏夹封面");
                return;
            }
            uploadData(name, content);
        } else {
            // Editing without a new picture skips the upload and resends the existing image URL;
            // with a new picture, it goes through uploadData as a create does.
            if (TextUtils.isEmpty(path)) {
                Map<String, Object> map = new ArrayMap<>();
                if (mOperateType != 0) {
                    map.put("uuid", uuid);
                }
                map.put("name", name);
                map.put("content", content);
                map.put("type", ivState.isSelected() ? 1 : 0);
                map.put("img_src", image);
                MainServiceFactory.addCollectFile(map)
                        .subscribe(new AbstractDialogSubscriber<String>(this) {
                            @Override
                            public void onResult(String s) {
                                // The event is posted before the dialog so CollectContentFragment
                                // reloads while this screen is still open; the activity only
                                // finishes from the dialog's callback.
                                EventBus.getDefault().post(new CollectEvent());
                                DialogUtil.getInstance().showDialog(CreateCollectActivity.this, "创建成功",
                                        type -> CreateCollectActivity.this.finish(), false);
                            }
                        });
            } else {
                uploadData(name, content);
            }
        }
    }

    private void uploadData(String name, String content) {

        // The single picked file is wrapped in a list because the uploader takes a list.
        List<String> list = new ArrayList<>();
        list.add(path);

        // Covers the upload; uploadError dismisses it.
        showLoadingDialog();
        CosUploadUtil.getInstance().uploadPicture(this, list, new CosUploadUtil.ImageUpReturnListener() {
            @Override
            public void uploadSuccess(List<String> picUrls) {

                Map<String, Object> map = new ArrayMap<>();
                // Only an edit sends uuid, so a create request carries none.
                if (mOperateType != 0) {
                    map.put("uuid", uuid);
                }
                map.put("name", name);
                map.put("content", content);
                map.put("type", ivState.isSelected() ? 1 : 0);

                // img_src is left out when the upload returns no URLs; if several come back, only
                // the first is used.
                if (picUrls != null && picUrls.size() > 0) {
                    map.put("img_src", picUrls.get(0));
                }
                MainServiceFactory.addCollectFile(map)
                        .subscribe(new AbstractDialogSubscriber<String>(CreateCollectActivity.this) {
                            @Override
                            public void onResult(String s) {
                                EventBus.getDefault().post(new CollectEvent());
                                DialogUtil.getInstance().showDialog(CreateCollectActivity.this, "创建成功",
                                        type -> CreateCollectActivity.this.finish(), false);
                            }
                        });

            }

            @Override
            public void uploadProgress(double progress) {

            }

            @Override
            public void uploadError() {
                // On a failed upload nothing is sent to addCollectFile; the user is told and the
                // loading dialog is closed.
                ToastUtils.showShort("图片上传失败！");
                dismissLoadingDialog();
            }
        });
    }

    private void openCamera() {
        // Opens a single-image gallery with a camera option, a square crop and compression; the
        // result comes back to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent, the method returns before the base class or the picker handling
        // sees it.
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // Selection mode is single, so the first entry is the only picture; the list
                    // is kept so the picker can preselect it next time.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    // 如果裁剪并压缩了，取压缩路径为准，因为是先裁剪后压缩的
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图地址
                        path = media.getPath();
                    }

                    // With no usable path the preview is not updated and path stays empty, so
                    // createCollect treats it as no new cover.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }

                    // Previews the local file, rounded, in the cover slot.
                    PicUtils.loadRoundPic(this, new File(path), ivAddBg);
                }
                break;
        }
    }
}
