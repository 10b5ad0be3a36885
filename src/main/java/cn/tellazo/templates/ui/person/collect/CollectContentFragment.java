/*
 * Lists the user's content favourites in one unpaged request, and lets the user open an item,
 * select and delete items, or go to the screen that creates a favourites folder. initComponents
 * registers for EventBus, builds the adapter over entityList and makes the first load.
 * requestListData runs again after a delete succeeds and whenever a CollectEvent arrives.
 * managerOperate is called from the hosting activity and switches edit mode, which swaps the
 * add-folder button for the bottom selection bar. Deletion goes through the presenter, which
 * reports back through deleteSuccess.
 */
package cn.tellazo.templates.ui.person.collect;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.event.CollectEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.collect.ContentCollectAdapter;
import cn.tellazo.templates.entity.CollectContentEntity;
import cn.tellazo.templates.ui.person.collect.presenter.CollectPresenter;
import cn.tellazo.templates.ui.person.collect.view.CollectView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectContentFragment extends BaseFragment<CollectPresenter> implements CollectView {


    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_bottom_select)
    LinearLayout llBottomSelect;
    @BindView(R.id.bt_add_file)
    Button btAddFile;

    /**
     * Null until initComponents builds it, which is why the click handlers and managerOperate
     * return early when it is missing.
     */
    private ContentCollectAdapter contentCollectAdapter;


    /**
     * Flipped by managerOperate; it starts false, so the first call enters edit mode.
     */
    private boolean isEdit = false;


    /**
     * Shared with the adapter, which is built over it, and read by position in the item click, so
     * it is changed in place rather than replaced.
     */
    private List<CollectContentEntity.DataBean> entityList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_content;
    }

    @Override
    protected void initComponents() {
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so both calls must stay in step with the view lifecycle.
        EventBus.getDefault().register(this);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentCollectAdapter = new ContentCollectAdapter(R.layout.item_collect_content, entityList);
        contentCollectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The clicked position indexes entityList, the adapter's own list, so the uuid passed
            // as collect_uuid belongs to the tapped row.
            String collectUUID = entityList.get(position).getUuid();
            ARouter.getInstance()
                    .build("/main/detail_content_detail")
                    .withString("collect_uuid", collectUUID)
                    .navigation();
        });
        rvList.setAdapter(contentCollectAdapter);
        requestListData();
    }


    private void requestListData() {
        // Asks for the whole list with argument 0 and no page index, so each reload replaces
        // everything shown.
        MainServiceFactory.collectList(0)
                .subscribe(new CommonSubscriber<String, CollectContentEntity>(this, CollectContentEntity.class) {
                    @Override
                    public void onResult(CollectContentEntity collectContentEntity) {
                        // Cleared first so a reload after a delete or an event does not duplicate
                        // rows; an empty response leaves the list empty and shows the empty view.
                        entityList.clear();
                        if (collectContentEntity.getData().size() == 0) {
                            contentCollectAdapter.setEmptyView(UIUtil.getView(R.layout.empty_my_collect));
                        } else {
                            entityList.addAll(collectContentEntity.getData());
                        }
                        contentCollectAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick({R.id.iv_select_all, R.id.tv_delete, R.id.bt_add_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                if (contentCollectAdapter == null) {
                    return;
                }
                // The icon's selected state decides the outcome: it is flipped here and pushed to
                // every row, so a second tap deselects them all.
                ivSelectAll.setSelected(!ivSelectAll.isSelected());
                contentCollectAdapter.setAllSelected(ivSelectAll.isSelected());
                break;
            case R.id.tv_delete:
                // deleteData runs only from the confirm callback of this dialog.
                DialogUtil.getInstance().showDialog(getActivity(), "您确定要删除？", type -> deleteData(), true);
                break;
            case R.id.bt_add_file:
                // Type 0 opens CreateCollectActivity in create mode, where a cover picture is
                // required.
                ARouter.getInstance()
                        .build("/main/create_collect_file")
                        .withInt("type", 0)
                        .navigation();
                break;
        }
    }

    private void deleteData() {
        if (contentCollectAdapter == null) {
            return;
        }
        // Keeps the uuids of rows flagged as selected; with none selected the request still goes
        // out with an empty list.
        List<CollectContentEntity.DataBean> list = contentCollectAdapter.getData();

        List<String> uuidList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                uuidList.add(list.get(i).getUuid());
            }
        }

        Map<String, Object> map = new ArrayMap<>();
        // Sends is_product 0 with collector_uuid, where the shop tab sends is_product 1 with
        // product_uuid.
        map.put("is_product", 0);
        map.put("collector_uuid", uuidList);
        if (getPresenter() != null) {
            getPresenter().deleteCollect(map);
        }

    }


    /**
     * Returns early if called before initComponents built the adapter. Entering edit mode shows
     * the bottom bar and hides the add-folder button; leaving it reverses both.
     */
    public void managerOperate() {

        if (contentCollectAdapter == null) {
            return;
        }
        isEdit = !isEdit;
        if (isEdit) {
            llBottomSelect.setVisibility(View.VISIBLE);
            btAddFile.setVisibility(View.GONE);
            contentCollectAdapter.setEdit(isEdit);
        } else {
            llBottomSelect.setVisibility(View.GONE);
            btAddFile.setVisibility(View.VISIBLE);
            contentCollectAdapter.setEdit(isEdit);
        }
        // A full redraw, so every row picks up the new edit flag.
        contentCollectAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void deleteSuccess() {
        ToastUtils.showShort("删除成功！");
        // Reloads from the server instead of removing rows locally, so the list matches what the
        // delete left.
        requestListData();
    }

    @Override
    protected CollectPresenter bindPresenter() {
        return new CollectPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CollectEvent event) {
        // Posted by CreateCollectActivity after a folder is saved; it is delivered on the main
        // thread because it touches the adapter.
        requestListData();
    }
}
