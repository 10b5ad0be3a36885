/*
 * Base screen for a single vertical list with pull-to-refresh and load-more. initComponents finds
 * the RecyclerView and SmartRefreshLayout in the shared layout and gives the adapter mDataList as
 * its data. Subclasses supply the item layout and onBind, and implement the refresh and load-more
 * callbacks, which this activity receives. They then change mDataList, call notifyDataSetChanged,
 * and end the spinner with refreshComplete or loadMoreComplete.
 */
package cn.tellazo.basiclib.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.tellazo.basiclib.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements OnRefreshLoadMoreListener {
    protected List<T> mDataList;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView rvList;
    public BaseListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }

    /**
     * Everything below depends on getLayoutId's layout already being set, because R.id.rv_list and
     * R.id.refreshLayout must exist in it or findViewById returns null.
     */
    @Override
    protected void initComponents() {
        mDataList = new ArrayList<>();
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter(getItemLayout(), mDataList);
        rvList.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The header shows the time of the last refresh; the footer is the load-more indicator.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

    }

    /**
     * refreshLayout stays null until initComponents assigns it, so calls made earlier do nothing
     * instead of throwing.
     */
    protected void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    protected void loadMoreComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound only after super.onCreate returns, so annotated fields in subclasses are
        // not available inside the superclass's onCreate work.
        ButterKnife.bind(this);
    }

    protected void notifyDataSetChanged() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract int getItemLayout();

    protected abstract void onBind(BaseViewHolder helper, T item);

    /**
     * A non-static inner class, so convert can forward each row to the enclosing activity's
     * onBind.
     */
    public class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {

        public BaseListAdapter(int layoutResId, @Nullable List<T> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            onBind(helper, item);
        }
    }

}
