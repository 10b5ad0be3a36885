/*
 * Lets the user write a post, pick pictures and a category, then upload the pictures and send the
 * post. initComponents sets up a three-column picture grid and loads the categories, and in edit
 * mode it also fills the text from the existing post. The gallery result replaces the grid's list,
 * and the picker sets the category uuid. release checks the input, uploads any pictures through
 * CosUploadUtil and hands the field map to send, which creates or updates the post.
 */
package cn.tellazo.templates.ui.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.cos.CosUploadUtil;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.FullyGridLayoutManager;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.GridImageAdapter;
import cn.tellazo.templates.entity.home.HomeTypeEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for publishing an image post: text, up to nine pictures and a category. The pictures are
 * uploaded first and the post is sent with type 2, the type that opens /main/release_image_new.
 * Opened with isModify and uuid, it changes that post through updateInformation instead.
 */
@Route(path = "/main/release_image")
public class ReleaseImageActivity extends BaseActivity implements GridImageAdapter.onAddPicClickListener {
    /**
     * The adapter and the gallery share this cap, so both stop at the same count.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * The request code matched in onActivityResult, where results for any other code are ignored.
     */
    private static final int PICK = 188;

    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.tv_select_category)
    TextView tvSelectCategory;

    /**
     * The router fills these fields from the extras of the same name, and they must be set before
     * initComponents reads them.
     */
    @Autowired(name = "isModify")
    public boolean isModify;
    /**
     * The post to load and update, used only when isModify is true.
     */
    @Autowired(name = "uuid")
    public String uuid;

    private GridImageAdapter gridImageAdapter;
    /**
     * Each gallery result replaces this list rather than merging into it, and the list is passed
     * back to the gallery so earlier picks start selected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Stays empty until the category request answers, and showPickerView will not open while it is
     * empty.
     */
    private List<HomeTypeEntity.DataBean> listBeans = new ArrayList<>();
    /**
     * Null until a category is picked. release requires it for a new post but not for an edit.
     */
    private String mCategoryUUID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_text_image;
    }

    @Override
    protected void initComponents() {
        rvImage.setVisibility(View.VISIBLE);
        rvImage.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The activity is both the context and the add-picture listener, so taps on the grid's add
        // cell reach onAddPicClick.
        gridImageAdapter = new GridImageAdapter(this, this);
        gridImageAdapter.setSelectMax(MAX_IMAGES);
        rvImage.setAdapter(gridImageAdapter);
        if (isModify) {
            // The post's current text, to change in place.
            Map<String, Object> map = new ArrayMap<>();
            map.put("uuid", uuid);
            // Only the title is copied into the text box. The post's pictures and category are not
            // loaded, so the grid starts empty in edit mode.
            MainServiceFactory.getNewsInfo(map)
                    .subscribe(new CommonSubscriber<String, NewsInfoEntity>(this, NewsInfoEntity.class) {
                        @Override
                        public void onResult(NewsInfoEntity newsInfoEntity) {
                            etText.setText(newsInfoEntity.getTitle());
                        }
                    });
        }
        // Runs in both modes. If it fails, listBeans stays empty and the picker only shows a
        // toast.
        MainServiceFactory.getCategoryInfo()
                .subscribe(new CommonSubscriber<String, HomeTypeEntity>(this, HomeTypeEntity.class) {
                    @Override
                    public void onResult(HomeTypeEntity homeTypeEntity) {
                        // addAll appends to whatever the list already holds.
                        listBeans.addAll(homeTypeEntity.getData());
                    }
                });
    }

    @OnClick({R.id.iv_on_back, R.id.tv_complete, R.id.tv_select_category})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.tv_complete:
                release();
                break;
            case R.id.tv_select_category:
                // Hides the keyboard first so it does not cover the picker.
                KeyBoardUtil.closeKeyBord(etText);
                showPickerView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddPicClick() {
        // Opens a multi-select, images-only gallery with selectList preselected, and the answer
        // returns to onActivityResult under PICK.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(MAX_IMAGES)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(selectList)
                .forResult(PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request leaves the current selection as it was.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            // The gallery returns the whole selection, not just new picks, so replacing the list
            // keeps selectList and the grid in step.
            selectList = PictureSelector.obtainMultipleResult(data);
            gridImageAdapter.setList(selectList);
            gridImageAdapter.notifyDataSetChanged();
        }
    }

    private void showPickerView() {
        if (listBeans.size() == 0) {
            ToastUtils.showShort("数据还未初始化");
            return;
        }
        // options1 is the index of the chosen row in listBeans, and the other two columns are
        // unused.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            tvSelectCategory.setText(listBeans.get(options1).getPickerViewText());
            mCategoryUUID = listBeans.get(options1).getUuid();
        }).setTitleText("选择类别")
                .setDividerColor(ContextCompat.getColor(this, R.color.color_DCDDE0))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .build();
        // One list makes a single-column picker over the categories.
        pvOptions.setPicker(listBeans);
        pvOptions.show();
    }

    private void release() {
        // The text is trimmed, so whitespace-only text counts as empty.
        String content = etText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写要发布的文字");
            return;
        }
        // An edit keeps the post's pictures and category unless new ones are chosen.
        if (!isModify && selectList.isEmpty()) {
            ToastUtils.showShort("请选择图片");
            return;
        }
        if (!isModify && TextUtils.isEmpty(mCategoryUUID)) {
            ToastUtils.showShort("请选择类别");
            return;
        }
        // title carries the written text itself, since the screen has no separate title field.
        Map<String, Object> map = new ArrayMap<>();
        map.put("title", content);
        // category_uuid is left out of the map when no category was picked.
        if (!TextUtils.isEmpty(mCategoryUUID)) {
            map.put("category_uuid", mCategoryUUID);
        }
        // Only an edit can reach this point with no pictures, and it is sent at once without
        // img_src.
        if (selectList.isEmpty()) {
            send(map);
            return;
        }
        // Local file paths in selection order, handed to the uploader.
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : selectList) {
            paths.add(media.getPath());
        }
        // Both upload callbacks dismiss this dialog, before send runs or before the error toast
        // shows.
        showLoadingDialog();
        CosUploadUtil.getInstance().uploadPicture(this, paths, new CosUploadUtil.ImageUpReturnListener() {
            @Override
            public void uploadSuccess(List<String> picUrls) {
                dismissLoadingDialog();
                // The callback adds the uploaded URLs, as a list, to the same map that release
                // built.
                map.put("img_src", picUrls);
                send(map);
            }

            @Override
            public void uploadProgress(double progress) {
            }

            @Override
            public void uploadError() {
                // Nothing is sent and the input stays, so the user can tap complete again.
                ToastUtils.showShort("上传失败！");
                dismissLoadingDialog();
            }
        });
    }

    private void send(Map<String, Object> map) {
        // One subscriber serves both create and update, and its dialog callback closes the screen.
        AbstractDialogSubscriber<String> done = new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                DialogUtil.getInstance().showDialog(ReleaseImageActivity.this, isModify ? "修改成功" : "发布成功",
                        type -> finish(), false);
            }
        };
        if (isModify) {
            // An update sends no type, because only a new post adds it below.
            MainServiceFactory.updateInformation(uuid, map).subscribe(done);
        } else {
            // Adding type 2 only here keeps it out of the shared map when the map goes to an
            // update.
            map.put("type", 2);
            MainServiceFactory.releaseInformation(map).subscribe(done);
        }
    }
}
