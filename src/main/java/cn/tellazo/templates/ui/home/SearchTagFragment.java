/*
 * Shows search suggestions: a flow of hot-search tags fetched from the server above a list of past
 * searches read from the LitePal database. Tapping a tag or a history row posts a SearchEvent
 * carrying that text over EventBus, so whichever subscriber handles the event runs the actual
 * search. History rows can be deleted one text at a time or all at once after a confirm dialog,
 * and every change re-reads the whole table. The fragment registers with EventBus in
 * initComponents and unregisters in onDestroyView, and re-reads history whenever an
 * UpdateHistoryEvent arrives on the main thread.
 */
package cn.tellazo.templates.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.DialogUtil;
import cn.tellazo.basiclib.widget.tagflowlayout.FlowLayout;
import cn.tellazo.basiclib.widget.tagflowlayout.TagAdapter;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.event.SearchEvent;
import cn.tellazo.event.UpdateHistoryEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.MallHistoryAdapter;
import cn.tellazo.templates.entity.NewsHistoryEntity;
import cn.tellazo.templates.entity.home.NewsHotSearchEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class SearchTagFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.ft_hot)
    TagFlowLayout ftHot;
    @BindView(R.id.rv_list_history)
    RecyclerView rvHistory;

    private MallHistoryAdapter newsHistoryAdapter;
    /**
     * Backing list of the history adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<NewsHistoryEntity> newsHistoryEntities = new ArrayList<>();
    /**
     * Backing list of tagAdapter, replaced in place on each hot-search response so tag positions
     * always index into it.
     */
    private List<NewsHotSearchEntity.ListBean> listBeans = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Reused request parameters; each call overwrites the same two keys, so nothing accumulates
     * between refreshes.
     */
    private Map<String, Object> maps = new ArrayMap<>();

    private String mParam1;
    private String mParam2;


    public static SearchTagFragment newInstance(String param1, String param2) {
        SearchTagFragment fragment = new SearchTagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_tag;
    }

    @Override
    protected void initComponents() {
        // Registered before any view work so UpdateHistoryEvent reaches onEventMessage; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        tagAdapter = new TagAdapter<NewsHotSearchEntity.ListBean>(listBeans) {
            @Override
            public View getView(FlowLayout parent, int position, NewsHotSearchEntity.ListBean listBean) {
                // Inflated against ftHot without attaching, so the item's layout params are
                // resolved while TagFlowLayout adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_search_hot, ftHot, false);
                tv.setText(listBean.getName());
                return tv;
            }
        };
        ftHot.setAdapter(tagAdapter);
        ftHot.setOnTagClickListener((view, position, parent) -> {
            // position indexes listBeans directly, which matches the tags on screen because
            // tagAdapter was built on this same list.
            EventBus.getDefault().post(new SearchEvent(listBeans.get(position).getName()));
            return true;
        });

        //分类历史列表
        newsHistoryAdapter = new MallHistoryAdapter<>(R.layout.item_history, newsHistoryEntities);
        newsHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Deletes by text rather than by row, so every stored entry with the same searchText
            // disappears together.
            deleteCurrentHistory(newsHistoryEntities.get(position).getSearchText());
        });
        newsHistoryAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            EventBus.getDefault().post(new SearchEvent(newsHistoryEntities.get(i).getSearchText()));
        });

        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHistory.setAdapter(newsHistoryAdapter);
        // History comes from the local table synchronously, while hot tags arrive later from the
        // network and fill in when the response lands.
        findAllHistory();
        requestHotSearch();
    }

    //删除当前记录
    private void deleteCurrentHistory(String text) {
        // Removes all rows whose searchText matches, then reloads so the list and the table stay
        // in step.
        LitePal.deleteAll(NewsHistoryEntity.class, "searchText==?", text);
        findAllHistory();
    }

    //清空全部历史
    private void deleteAllHistory() {
        LitePal.deleteAll(NewsHistoryEntity.class);
        findAllHistory();
    }

    //查记录
    private void findAllHistory() {
        newsHistoryEntities.clear();
        // Sorted by id descending, so the most recently inserted search appears at the top.
        newsHistoryEntities.addAll(LitePal.order("id desc").find(NewsHistoryEntity.class));
        // Guard for any call that arrives before the adapter has been created in initComponents.
        if (newsHistoryAdapter != null) {
            newsHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_delete_all, R.id.iv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_all:
                // Deletion runs only inside the dialog callback, so nothing is removed unless the
                // user confirms.
                DialogUtil.getInstance().showDialog(getActivity(), "是否确定删除所有历史记录？", type -> {
                    deleteAllHistory();
                }, true);

                break;
            case R.id.iv_refresh:
                requestHotSearch();
                break;
        }
    }

    public void requestHotSearch() {
        // Always the first page with up to 30 tags; a refresh replaces the tag set rather than
        // appending to it.
        maps.put("page_index", 1);
        maps.put("page_size", 30);
        MainServiceFactory.informationHotSearch(maps)
                .subscribe(new CommonSubscriber<String, NewsHotSearchEntity>(this, NewsHotSearchEntity.class) {
                    @Override
                    public void onResult(NewsHotSearchEntity newsHotSearchEntity) {
                        listBeans.clear();
                        listBeans.addAll(newsHotSearchEntity.getList());
                        // Redraws the flow layout from the refilled listBeans.
                        tagAdapter.notifyDataChanged();
                    }

                });
    }

    /**
     * EvenBus
     *
     * @param updateHistoryEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(UpdateHistoryEvent updateHistoryEvent) {
        // Another screen signals that history changed, so the list is reloaded from the table.
        findAllHistory();
    }

}
