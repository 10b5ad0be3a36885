/*
 * Runs a product search screen. A tag flow shows hot terms fetched from the server, and a list
 * shows past searches stored through LitePal, newest first. Tapping a hot tag, a history row, the
 * search icon or the keyboard search action puts a term in the edit text and ends in
 * searchContent, which records the term and opens the result route with inType 3. Every write to
 * the stored history is followed by findAllHistory, which refills the list the history adapter
 * holds. The hot-term request is sent only after tagAdapter exists, because its result callback
 * notifies that adapter without a null check.
 */
package cn.tellazo.templates.ui.mall;

import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.MallHistoryAdapter;
import cn.tellazo.templates.entity.MallHistoryEntity;
import cn.tellazo.templates.entity.mall.MallHotSearchEntity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class MallSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;
    @BindView(R.id.ft_hot)
    TagFlowLayout ftHot;
    @BindView(R.id.rv_list_history)
    RecyclerView rvHistory;
    private List<MallHistoryEntity> mallHistoryEntities = new ArrayList<>();
    private MallHistoryAdapter mallHistoryAdapter;
    private List<MallHotSearchEntity.ListBean> hotListEntity = new ArrayList<>();
    private TagAdapter tagAdapter;
    private Map<String, Object> maps = new HashMap<>();

    @Override
    protected int getLayoutId() {
        // On API levels above KITKAT the window draws under a translucent status bar; getStateBar
        // then gives a spacer view the bar's height so the content starts below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        return R.layout.activity_mall_search;
    }

    @Override
    protected void initComponents() {
        getStateBar();
        // The adapter reads hotListEntity by reference, so the tags change when that list is
        // refilled and notifyDataChanged is called.
        tagAdapter = new TagAdapter<MallHotSearchEntity.ListBean>(hotListEntity) {

            @Override
            public View getView(FlowLayout parent, int position, MallHotSearchEntity.ListBean listBean) {
                TextView tv = (TextView) LayoutInflater.from(MallSearchActivity.this).inflate(R.layout.item_search_hot, ftHot, false);
                tv.setText(listBean.getName());
                return tv;
            }
        };
        ftHot.setAdapter(tagAdapter);
        // The term is saved here and again inside searchContent. When the name has no surrounding
        // spaces, the second save deletes the row the first one made and writes it again, so one
        // newest row remains. Returning true consumes the click.
        ftHot.setOnTagClickListener((view, position, parent) -> {
            String searchText = hotListEntity.get(position).getName();
            etSearch.setText(searchText);
            etSearch.setSelection(etSearch.getText().toString().length());
            saveSearchData(searchText);
            searchContent();
            return true;
        });
        mallHistoryAdapter = new MallHistoryAdapter(R.layout.item_history, mallHistoryEntities);
        // The child click removes every stored row with this row's text, not only this row.
        mallHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> deleteCurrentHistory(mallHistoryEntities.get(position).getSearchText()));
        // No save happens here, but searchContent saves the term, which moves it to the top of the
        // history.
        mallHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            MallHistoryEntity mallHistoryEntity = mallHistoryEntities.get(position);
            if (mallHistoryEntity != null) {
                etSearch.setText(mallHistoryEntity.getSearchText());
                etSearch.setSelection(etSearch.getText().toString().length());
            }
            searchContent();
        });

        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(mallHistoryAdapter);
        findAllHistory();
        // Returning false lets the editor's default handling of the action run as well.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContent();
                }
                return false;
            }
        });
        // The hot-term request asks for the first page of 20 terms. The same map is sent again
        // when the refresh icon is tapped.
        maps.put("page_index", 1);
        maps.put("page_size", 20);
        requestMallHotSearch();
    }

    /**
     * Text that is empty after trimming only shows a toast; it is neither saved nor searched.
     */
    private void searchContent() {
        String searchContent = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtils.showShort("请输入要搜索的内容！");
        } else {
            saveSearchData(searchContent);
            ARouter.getInstance().build("/mall/mall_search_result")
                    .withInt("inType", 3)
                    .withString("searchContent", searchContent)
                    .navigation();
        }
    }

    private void requestMallHotSearch() {
        MainServiceFactory.mallHotSearch(maps)
                .subscribe(new CommonSubscriber<String, MallHotSearchEntity>(this, MallHotSearchEntity.class) {
                    @Override
                    public void onResult(MallHotSearchEntity mallHotSearchEntity) {
                        // The list is replaced rather than appended to, so a repeated request from
                        // the refresh icon does not duplicate tags.
                        hotListEntity.clear();
                        hotListEntity.addAll(mallHotSearchEntity.getList());
                        tagAdapter.notifyDataChanged();

                    }
                });
    }

    private void deleteCurrentHistory(String searchText) {
        LitePal.deleteAll(MallHistoryEntity.class, "searchText==?", searchText);
        findAllHistory();
    }

    private void deleteAllHistory() {
        LitePal.deleteAll(MallHistoryEntity.class);
        findAllHistory();
    }

    /**
     * Rows are ordered by id descending, so the most recently saved term comes first. The same
     * list instance is cleared and refilled so the adapter stays bound to it. The null check
     * matters only before initComponents has built the adapter.
     */
    private void findAllHistory() {
        mallHistoryEntities.clear();
        mallHistoryEntities.addAll(LitePal.order("id desc").find(MallHistoryEntity.class));
        if (mallHistoryAdapter != null) {
            mallHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The spacer's height is the status bar height in pixels; for example, a 72 px bar gives a 72
     * px spacer across the full width.
     */
    private void getStateBar() {
        int result = QMUIStatusBarHelper.getStatusbarHeight(this);
        LinearLayoutCompat.LayoutParams layoutParams1 = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, result);
        tvStateBar.setLayoutParams(layoutParams1);

    }


    @OnClick({R.id.iv_back, R.id.iv_delete_all, R.id.iv_refresh, R.id.iv_home_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_all:
                // All history is deleted only after the user confirms in the dialog.
                DialogUtil.getInstance().showDialog(this, "是否确定删除所有历史记录？", type -> deleteAllHistory(), true);
                break;
            case R.id.iv_refresh:
                requestMallHotSearch();
                break;
            case R.id.iv_home_search:
                searchContent();
                break;
            default:
                break;

        }
    }

    /**
     * Moves a term to the top: the newest row with the same text is deleted and a new row is
     * inserted with a higher id. For example, history [b id 5, a id 3] plus saving "a" deletes id
     * 3 and inserts id 6, giving [a, b]. For empty text, a matching row is still deleted, but no
     * new row is saved.
     */
    private void saveSearchData(String searchText) {
        List<MallHistoryEntity> entities = LitePal.where("searchText=?", searchText).order("id desc").find(MallHistoryEntity.class);
        if (entities.size() > 0) {
            MallHistoryEntity mallHistoryEntity = entities.get(0);
            mallHistoryEntity.delete();
        }
        if (!TextUtils.isEmpty(searchText)) {
            MallHistoryEntity historyEntity = new MallHistoryEntity();
            historyEntity.setSearchText(searchText);
            historyEntity.save();
        }
        findAllHistory();
    }
}
