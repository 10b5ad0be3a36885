/*
 * Collects feedback text and up to three images, then submits them. Images are picked through
 * PictureSelector with request code 188, and onActivityResult turns the chosen media into local
 * file paths in listImage and passes the selection to the grid adapter. Submitting requires
 * non-empty trimmed text. With images, they are uploaded first through CosUploadUtil and the
 * returned URLs are sent as img_src along with content; without images, content is sent alone. A
 * success dialog then closes the activity when confirmed.
 */
package cn.tellazo.templates.ui.person;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.widget.EditText;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.callback.DKCallBackBoolean;
import cn.tellazo.basiclib.cos.CosUploadUtil;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.FullyGridLayoutManager;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.GridImageAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/main/FeedBack")
public class FeedBackActivity extends BaseActivity implements GridImageAdapter.onAddPicClickListener {
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.tv_text_size)
    TextView tvTextSize;
    @BindView(R.id.rv_feedback_list)
    RecyclerView rvFeedbackList;
    @BindView(R.id.tv_img_size)
    TextView tvImgSize;

    private GridImageAdapter gridImageAdapter;
    /**
     * Local file paths of the current selection, rebuilt from each pick result; when the list is
     * non-empty, submit uploads the images before sending.
     */
    private List<String> listImage = new ArrayList<>();
    /**
     * The current picked media, passed back to the picker as the preselection so reopening it
     * shows the earlier choice.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Shared by both submit paths and cleared first each time, so a text-only submit never carries
     * an img_src left from an earlier attempt.
     */
    private Map<String, Object> map = new ArrayMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initComponents() {
        addSindleTitleBar("问题反馈");

        // Three columns, matching the limit of 3 used by the adapter and the picker.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvFeedbackList.setLayoutManager(fullyGridLayoutManager);

        gridImageAdapter = new GridImageAdapter(this, this);
        gridImageAdapter.setSelectMax(3);
        rvFeedbackList.setAdapter(gridImageAdapter);

        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw length, spaces included, while submit checks the
                // trimmed text.
                tvTextSize.setText(String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.bt_commit)
    public void onViewClicked() {
        // Trimming makes input of only spaces count as empty, which triggers the toast.
        String content = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写内容");
        } else {
            if (listImage.size() > 0) {
                // The loading dialog is dismissed by uploadError on failure; on success, control
                // passes to feedBack, whose subscriber is a dialog subscriber.
                showLoadingDialog();
                CosUploadUtil.getInstance()
                        .uploadPicture(this, listImage, new CosUploadUtil.ImageUpReturnListener() {
                            @Override
                            public void uploadSuccess(List<String> picUrl) {

                                map.clear();
                                map.put("content", content);
                                // The uploader's URL list is stored as-is under img_src, next to
                                // the trimmed content.
                                map.put("img_src", picUrl);

                                feedBack(map);
                            }

                            @Override
                            public void uploadProgress(double progress) {

                            }

                            @Override
                            public void uploadError() {
                                ToastUtils.showShort("上传失败！");
                                dismissLoadingDialog();
                            }
                        });
            } else {
                map.clear();
                map.put("content", content);

                feedBack(map);
            }
        }
    }

    private void feedBack(Map<String, Object> map) {
        MainServiceFactory.feedback(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onSubscribe(Disposable d) {
                addNetworkRequest(d);
            }

            @Override
            public void onResult(String s) {
                // Confirming the success dialog finishes the activity.
                DialogUtil.getInstance().showDialog(FeedBackActivity.this, "提交成功", new DKCallBackBoolean() {
                    @Override
                    public void action(int type) {
                        finish();
                    }
                },false);
            }
        });
    }

    @Override
    public void onAddPicClick() {
        // forResult(188) must match case 188 in onActivityResult, or the picked images are never
        // read.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)//主题样式
                .maxSelectNum(3)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188); //结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before calling super when no result data arrives, for example when the picker is
        // closed without a selection.
        if (data == null) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 188:
                        // Paths are cleared so they reflect only the newest pick; for example,
                        // picking 2 images after an earlier 3 leaves two paths and the label
                        // "上传照片（2/3）".
                        listImage.clear();

                        selectList = PictureSelector.obtainMultipleResult(data);

                        tvImgSize.setText("上传照片（" + selectList.size() + "/3）");

                        if (selectList != null) {
                            for (LocalMedia file : selectList) {
                                String path = "";
                                // Path choice per file: cropped but not compressed uses the crop
                                // path, any compressed file uses the compress path, and anything
                                // else uses the original path.
                                if (file.isCut() && !file.isCompressed()) {
                                    // 裁剪过
                                    path = file.getCutPath();
                                } else if (file.isCompressed() || (file.isCut() && file.isCompressed())) {
                                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                    path = file.getCompressPath();
                                } else {
                                    // 原图
                                    path = file.getPath();
                                }
                                if (path == "") {
                                    return;
                                }
                                listImage.add(path);
                            }

                        }

                        break;
                }

                // Runs for any RESULT_OK result after the inner switch, handing the adapter the
                // selection it shows in the grid.
                gridImageAdapter.setList(selectList);
                gridImageAdapter.notifyDataSetChanged();
                break;
        }
    }
}
