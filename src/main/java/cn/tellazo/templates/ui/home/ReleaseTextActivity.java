/*
 * Lets the user publish a plain-text post under a category chosen from a wheel picker. On start,
 * initComponents asks the server for the category list and appends it to listBeans. Tapping the
 * category row hides the keyboard and opens a picker over that list; confirming a choice fills the
 * label and mCategoryUUID. Tapping complete checks the text and the category, then sends a request
 * map with type 3. On success a dialog is shown, and the screen closes from that dialog's
 * callback.
 */
package cn.tellazo.templates.ui.home;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.HomeTypeEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/main/release_text")
public class ReleaseTextActivity extends BaseActivity {
    @BindView(R.id.et_text)
    EditText etText;


    /**
     * Categories in server order, filled only by requestData; the picker's first-column index maps
     * straight into this list.
     */
    private List<HomeTypeEntity.DataBean> listBeans = new ArrayList<>();
    @BindView(R.id.tv_select_category)
    TextView tvSelectCategory;
    /**
     * Stays null until the user confirms a choice in the picker, and releaseText refuses to send
     * while it is empty.
     */
    private String mCategoryUUID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_text_image;
    }

    @Override
    protected void initComponents() {
        // The picker works only after this category request has answered with at least one entry.
        requestData();
    }

    @OnClick({R.id.iv_on_back, R.id.tv_complete, R.id.tv_select_category})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.tv_complete:
                releaseText();
                break;
            case R.id.tv_select_category:
                // The keyboard is hidden first, before the picker opens.
                KeyBoardUtil.closeKeyBord(etText);
                showPickerView();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the trimmed text first, then the category; each failure shows a toast and sends
     * nothing. For example, "  hi " is sent as title "hi".
     */
    private void releaseText() {
        String content = etText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写要发布的文字");
            return;
        }
        if (TextUtils.isEmpty(mCategoryUUID)) {
            ToastUtils.showShort("请选择类别");
            return;
        }
        Map<String, Object> map = new ArrayMap<>();
        map.put("title", content);
        map.put("category_uuid", mCategoryUUID);
        // Type 3 is the value that SearchContentFragment.jumpPage routes to the image-text detail
        // screen.
        map.put("type", 3);
        releaseNews(map);
    }

    private void releaseNews(Map<String, Object> map) {
        MainServiceFactory.releaseInformation(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // The screen is closed in the dialog's callback rather than here.
                DialogUtil.getInstance().showDialog(ReleaseTextActivity.this, "发布成功", type -> finish(), false);
            }
        });

    }

    private void showPickerView() {
        // Guards against opening the picker before requestData has returned any categories.
        if(listBeans.size() == 0){
           ToastUtils.showShort("数据还未初始化");
           return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            String opt1tx;
            if (listBeans.size() > 0) {
                opt1tx = listBeans.get(options1).getPickerViewText();
            } else {
                opt1tx = "";
            }
            tvSelectCategory.setText(opt1tx);
            // options1 is the first-column index, so the uuid comes from the same listBeans entry
            // as the label.
            mCategoryUUID = listBeans.get(options1).getUuid();
        }).setTitleText("选择类别")
                .setDividerColor(ContextCompat.getColor(this, R.color.color_DCDDE0))
                .setTitleBgColor(0xFFFFFFFF)
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setCancelColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_ff0336))
                .build();
        // The wheel shows each bean's getPickerViewText() as its label.
        pvOptions.setPicker(listBeans);
        pvOptions.show();
    }


    private void requestData() {
        MainServiceFactory.getCategoryInfo()
                .subscribe(new CommonSubscriber<String, HomeTypeEntity>(ReleaseTextActivity.this, HomeTypeEntity.class) {
                    @Override
                    public void onResult(HomeTypeEntity homeTypeEntity) {
                        // Appends rather than replaces, so each call adds the server's full list
                        // to what is already there.
                        listBeans.addAll(homeTypeEntity.getData());
                    }
                });
    }
}
