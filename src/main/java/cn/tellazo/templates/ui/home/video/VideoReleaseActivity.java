/*
 * Builds a video post from the videoPath extra, or edits an existing one when isModify is set.
 * initComponents sets up the linked-product list, reads the video's cover and size, preloads title
 * and text in edit mode, and loads the categories the picker needs. Linked products come back in
 * onActivityResult and are merged into shopList by uuid. release checks the form, then either
 * calls updateInformation or saves a frame as the cover, uploads it and calls send. The values
 * send reads — mCategoryUUID, videoWidth and videoHeight — are all filled asynchronously before
 * the user taps complete.
 */
package cn.tellazo.templates.ui.home.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.tellazo.basiclib.util.VideoUtils;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.EditVideoShopAdapter;
import cn.tellazo.templates.entity.home.AssociationShopEntity;
import cn.tellazo.templates.entity.home.HomeTypeEntity;
import cn.tellazo.templates.entity.home.NewsInfoEntity;
import cn.tellazo.templates.entity.home.SendVideoEvent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The video post form: title, text, category, original or not, and linked products
 * (/main/association_shop). A new post is handed to HomeFragment as a SendVideoEvent, which
 * uploads the video and publishes it; opened with isModify and uuid, it changes that post through
 * updateInformation.
 */
@Route(path = "/main/video_release")
public class VideoReleaseActivity extends BaseActivity {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_select_category)
    TextView tvSelectCategory;
    @BindView(R.id.cb_original)
    CheckBox cbOriginal;
    @BindView(R.id.rv_shop)
    RecyclerView rvShop;

    /**
     * Path of a local video, used for the cover preview, the size lookup, the uploaded cover frame
     * and the event.
     */
    @Autowired(name = "videoPath")
    public String videoPath;
    /**
     * When true, uuid names the post being changed, and no upload or event happens.
     */
    @Autowired(name = "isModify")
    public boolean isModify;
    @Autowired(name = "uuid")
    public String uuid;

    /**
     * Empty until getCategoryInfo answers; showPickerView refuses to open until then.
     */
    private List<HomeTypeEntity.DataBean> listBeans = new ArrayList<>();
    /**
     * Null until a category is picked. It is required for a new post and optional for an edit.
     */
    private String mCategoryUUID;
    /**
     * This is the adapter's own backing list, so additions and removals here show after a notify.
     */
    private List<AssociationShopEntity.DataBean> shopList = new ArrayList<>();
    private EditVideoShopAdapter shopAdapter;
    /**
     * Both sizes stay 0 if the size callback has not run yet, or if videoPath is empty.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_release;
    }

    @Override
    protected void initComponents() {
        shopAdapter = new EditVideoShopAdapter(R.layout.item_video_shop, shopList);
        // Any child click on a row removes that product; the list is redrawn whole.
        shopAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            shopList.remove(position);
            shopAdapter.notifyDataSetChanged();
        });
        rvShop.setLayoutManager(new LinearLayoutManager(this));
        rvShop.setAdapter(shopAdapter);
        if (!TextUtils.isEmpty(videoPath)) {
            Glide.with(this).load(videoPath).into(ivCover);
            // The callback's width and height are cast to int and stored for the event.
            VideoUtils.getInstance().getVideoWidthAndHeightAndVideoTimes((width, height, times) -> {
                videoWidth = (int) width;
                videoHeight = (int) height;
            }, videoPath);
        }
        // Only the title and text are filled in. Category, the original box and the products start
        // blank, so an edit saved without relinking sends an empty product list and tag 2.
        if (isModify) {
            // The post's current title and text, to change in place.
            Map<String, Object> map = new ArrayMap<>();
            map.put("uuid", uuid);
            MainServiceFactory.getNewsInfo(map)
                    .subscribe(new CommonSubscriber<String, NewsInfoEntity>(this, NewsInfoEntity.class) {
                        @Override
                        public void onResult(NewsInfoEntity newsInfoEntity) {
                            etTitle.setText(newsInfoEntity.getTitle());
                            etContent.setText(newsInfoEntity.getContent());
                        }
                    });
        }
        MainServiceFactory.getCategoryInfo()
                .subscribe(new CommonSubscriber<String, HomeTypeEntity>(this, HomeTypeEntity.class) {
                    @Override
                    public void onResult(HomeTypeEntity homeTypeEntity) {
                        // Appended once per screen; the picker indexes this list directly.
                        listBeans.addAll(homeTypeEntity.getData());
                    }
                });
    }

    @OnClick({R.id.iv_on_back, R.id.tv_complete, R.id.tv_select_category, R.id.tv_link_shop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.tv_complete:
                release();
                break;
            case R.id.tv_select_category:
                KeyBoardUtil.closeKeyBord(etTitle);
                showPickerView();
                break;
            case R.id.tv_link_shop:
                // Opened for a result with request code AssociationShopActivity.CODE, which
                // onActivityResult checks.
                ARouter.getInstance().build("/main/association_shop").navigation(this, AssociationShopActivity.CODE);
                break;
            default:
                break;
        }
    }

    private void showPickerView() {
        // The picker opens only once the categories have arrived.
        if (listBeans.size() == 0) {
            ToastUtils.showShort("数据还未初始化");
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // options1 indexes listBeans; the label is shown and the uuid is kept for the request.
            tvSelectCategory.setText(listBeans.get(options1).getPickerViewText());
            mCategoryUUID = listBeans.get(options1).getUuid();
        }).setTitleText("选择类别")
                .setDividerColor(ContextCompat.getColor(this, R.color.color_DCDDE0))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .build();
        // A single-level picker over the category list.
        pvOptions.setPicker(listBeans);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. A return without extras, such as a back press with no
        // data, leaves shopList as it was.
        if (requestCode != AssociationShopActivity.CODE || data == null || data.getExtras() == null) {
            return;
        }
        // The key holds the beans that AssociationShopSearchActivity or the association screen put
        // there.
        List<AssociationShopEntity.DataBean> picks = data.getExtras().getParcelableArrayList("product_uuid");
        if (picks != null) {
            for (AssociationShopEntity.DataBean pick : picks) {
                // Products are merged by uuid. Example: with A and B linked, picks B and C add
                // only C. Since productUUIDs is rebuilt on each pass, a uuid repeated inside picks
                // is also added only once.
                if (!productUUIDs().contains(pick.getUuid())) {
                    shopList.add(pick);
                }
            }
        }
        shopAdapter.notifyDataSetChanged();
    }

    private List<String> productUUIDs() {
        // The uuids keep shopList's order, which is the order joined into the request.
        List<String> uuids = new ArrayList<>();
        for (AssociationShopEntity.DataBean dataBean : shopList) {
            uuids.add(dataBean.getUuid());
        }
        return uuids;
    }

    private void release() {
        String title = etTitle.getText().toString().trim();
        // A title is required in both modes.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort("请填写标题");
            return;
        }
        // A category is required only for a new post.
        if (!isModify && TextUtils.isEmpty(mCategoryUUID)) {
            ToastUtils.showShort("请选择类别");
            return;
        }
        String content = etContent.getText().toString().trim();
        // The original box gives tag 1 when checked and 2 otherwise.
        int tag = cbOriginal.isChecked() ? 1 : 2;
        // For example "u1,u2", or an empty string when no products are linked.
        String products = TextUtils.join(",", productUUIDs());
        if (isModify) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("title", title);
            map.put("content", content);
            map.put("tag", tag);
            map.put("product_uuid", products);
            // Category is sent only when one was picked during this edit.
            if (!TextUtils.isEmpty(mCategoryUUID)) {
                map.put("category_uuid", mCategoryUUID);
            }
            MainServiceFactory.updateInformation(uuid, map).subscribe(new AbstractDialogSubscriber<String>(this) {
                @Override
                public void onResult(String s) {
                    // The screen closes once the success dialog is answered.
                    DialogUtil.getInstance().showDialog(VideoReleaseActivity.this, "修改成功", type -> finish(), false);
                }
            });
            return;
        }
        // With no readable frame, the post goes out at once with an empty cover and nothing is
        // uploaded.
        String cover = coverOf(videoPath);
        if (cover == null) {
            send(title, content, tag, products, "");
            return;
        }
        // The cover is uploaded here; HomeFragment uploads the video and sends the cover as given.
        showLoadingDialog();
        // The single cover path is uploaded as a one-item list.
        CosUploadUtil.getInstance().uploadPicture(this, Collections.singletonList(cover), new CosUploadUtil.ImageUpReturnListener() {
            @Override
            public void uploadSuccess(List<String> picUrls) {
                dismissLoadingDialog();
                // A missing or empty URL list still sends, with an empty cover.
                send(title, content, tag, products, picUrls == null || picUrls.isEmpty() ? "" : picUrls.get(0));
            }

            @Override
            public void uploadProgress(double progress) {
            }

            @Override
            public void uploadError() {
                dismissLoadingDialog();
                // On a failed upload nothing is sent and the form stays open for another try.
                ToastUtils.showShort("上传失败！");
            }
        });
    }

    private void send(String title, String content, int tag, String products, String cover) {
        // mCategoryUUID is non-empty here because release checked it, while videoWidth and
        // videoHeight may still be 0 if their callback has not returned.
        EventBus.getDefault().post(new SendVideoEvent(title, content, 1, "", videoPath, cover, tag,
                products, mCategoryUUID, videoWidth, videoHeight));
        // Back to the home page, where the upload shows its progress.
        ARouter.getInstance().build("/main/main").withInt("index", MainActivity.HOME)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(this);
        // Finished after navigating, so this form is not left under the home screen.
        finish();
    }

    /**
     * The video's first frame saved as a JPEG in the cache; null when none can be read.
     */
    private String coverOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            // The timestamp in the name makes each call write a new file in the app cache.
            File file = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                // release() declares a checked IOException, and it runs in finally so the
                // retriever is released on every path.
                retriever.release();
            } catch (IOException e) {
                // nothing is left to free
            }
        }
    }
}
