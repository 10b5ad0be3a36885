/*
 * Lets the user choose which home categories to follow and saves that choice. requestData loads
 * the category list into listBeans, and the tag adapter renders each entry as a tag. Entries the
 * server marks with is_exist == 1 start out selected. On the done button, commitComplete maps the
 * selected positions back to uuids and submits them with editCategory. On success it posts
 * UpdateHomeTypeEvent so listeners can reload their category tabs, then closes the screen.
 */
package cn.tellazo.templates.ui.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.event.UpdateHomeTypeEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.HomeTypeEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CategoryActivity extends BaseActivity {
    @BindView(R.id.tl_type)
    TagFlowLayout tlType;
    @BindView(R.id.rv_list_tag)
    RecyclerView rvListTag;
    /**
     * Backing list shared with tagAdapter; it is cleared and refilled in place on each response so
     * the adapter keeps seeing the same list object.
     */
    private List<HomeTypeEntity.DataBean> listBeans = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Reused buffer of selected category uuids, rebuilt on every save attempt.
     */
    private List<String> listUUID = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initComponents() {
        requestData();
        tagAdapter = new TagAdapter<HomeTypeEntity.DataBean>(listBeans) {

            @Override
            public View getView(FlowLayout parent, int position, HomeTypeEntity.DataBean listBean) {
                View view = LayoutInflater.from(CategoryActivity.this).inflate(R.layout.item_category, parent, false);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                tvContent.setText(listBean.getName());
                // A locked category (is_lock == 1) shows the lock icon and its tag view is
                // disabled; any other value shows no icon and leaves the tag enabled.
                if (listBean.getIs_lock() == 1) {
                    ivImage.setVisibility(View.VISIBLE);
                    view.setEnabled(false);
                } else {
                    ivImage.setVisibility(View.GONE);
                    view.setEnabled(true);
                }
                return view;
            }
        };
        tlType.setAdapter(tagAdapter);

    }

    private void requestData() {
        MainServiceFactory.getCategoryInfo().subscribe(new CommonSubscriber<String, HomeTypeEntity>(CategoryActivity.this, HomeTypeEntity.class) {
            @Override
            public void onResult(HomeTypeEntity homeTypeEntity) {
                listBeans.clear();
                listBeans.addAll(homeTypeEntity.getData());
                Set<Integer> integers = new HashSet<>();
                // Preselection is built from server state, e.g. data [A(is_exist 1), B(0), C(1)]
                // gives the selected set {0, 2}.
                for (int i = 0; i < listBeans.size(); i++) {
                    if (listBeans.get(i).getIs_exist() == 1) {
                        integers.add(i);
                    }
                }
                tagAdapter.setSelectedList(integers);
                if (tagAdapter != null) {
                    tagAdapter.notifyDataChanged();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_on_back, R.id.iv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.iv_done:
                commitComplete();
                break;
        }
    }

    private void commitComplete() {
        // The selected positions index into listBeans, so they are only meaningful against the
        // list last loaded by requestData.
        Set<Integer> selectList = tlType.getSelectedList();
        listUUID.clear();
        for (Integer integer : selectList) {
            // Positions {0, 2} become the uuids of listBeans items 0 and 2, in the set's iteration
            // order.
            listUUID.add(listBeans.get(integer).getUuid());
        }
        // An empty selection shows a toast asking for at least one category, and no request is
        // sent.
        if (listUUID.size() == 0) {
            ToastUtils.showShort("至少选择一个类别");
            return;
        }
        Map<String, Object> map = new ArrayMap<>();
        // The request body carries all selected uuids as one list under the key "category".
        map.put("category", listUUID);
        MainServiceFactory.editCategory(map).subscribe(new AbstractDialogSubscriber<String>(CategoryActivity.this) {
            @Override
            public void onResult(String s) {
                ToastUtils.showShort("保存成功！");
                // HomeFragment subscribes to this event and re-requests its tab list.
                EventBus.getDefault().post(new UpdateHomeTypeEvent());
                finish();
            }
        });
    }
}
