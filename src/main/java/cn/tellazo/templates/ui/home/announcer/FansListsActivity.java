/*
 * Shows a paged list of user entries for one user uuid and type, fetched 20 at a time from
 * MainServiceFactory.fansLists, and lets the user follow or unfollow each entry. initComponents
 * fills the shared request map from the route fields and starts the first load. Pull-to-refresh
 * and load-more both go through requestData, which changes only page_index before each call.
 * onBind shows one of three follow widgets for each row. Each of these widgets calls addFollow,
 * which flips the row's follow state after a successful request and redraws that one row.
 */
package cn.tellazo.templates.ui.home.announcer;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseListActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.FansListsEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/main/fans_list")
public class FansListsActivity extends BaseListActivity<FansListsEntity.DataBean> {
    /**
     * One-based page index. A refresh resets it to 1 and each load-more raises it by one before
     * the request is sent; a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Request parameters shared by every list request. type, user_uuid and page_size are set once
     * in initComponents, and page_index is overwritten before each request.
     */
    private Map<String, Object> map = new HashMap<>();
    @Autowired(name = "uuid")
    public String uuid;
    @Autowired(name = "type")
    public int type;
    @Autowired(name = "title")
    public String title;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar(title);
        map.put("type", type);
        map.put("user_uuid", uuid);
        map.put("page_size", 20);

        // The first load takes the refresh path, so it starts at page 1 and replaces any rows.
        requestData(true);
    }

    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // put replaces the previous page_index, so each request carries only the current page.
        map.put("page_index", page);
        MainServiceFactory.fansLists(map).subscribe(new CommonSubscriber<String, FansListsEntity>(this, FansListsEntity.class) {


            @Override
            public void onResult(FansListsEntity fansListsEntity) {
                List<FansListsEntity.DataBean> beanList = fansListsEntity.getData();
                // A refresh drops all old rows. An empty first page shows the empty layout with
                // its own text instead of an empty list.
                if (isRefresh) {
                    mDataList.clear();
                    if (beanList.size() == 0) {
                        View emptyView = UIUtil.getView(R.layout.empty_no_goods);
                        ((TextView) emptyView.findViewById(R.id.tv_text)).setText("还没有内容！");
                        adapter.setEmptyView(emptyView);
                    } else {
                        mDataList.addAll(beanList);
                    }
                    refreshComplete();
                } else {
                    // An empty load-more page keeps the rows and only shows a toast. page stays
                    // raised, so after an empty page 3 the next load-more asks for page 4.
                    if (beanList.size() == 0)
                        ToastUtils.showShort("没有更多了");
                    else
                        mDataList.addAll(beanList);

                    loadMoreComplete();
                }
                // Runs for both refresh and load-more, so the list is redrawn after either change.
                notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // The failed page is asked for again by the next load-more, and the header or
                // footer is put away so that the user can pull or load again.
                if (!isRefresh) {
                    page--;
                }
                refreshComplete();
                loadMoreComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_lists;
    }

    @Override
    protected void onBind(BaseViewHolder holder, FansListsEntity.DataBean item) {
        PicUtil.setHeadPhoto((ImageView) holder.getView(R.id.iv_user_avatar), item.getAvatar());
        holder.setText(R.id.tv_user_name, item.getName());
        holder.setText(R.id.tv_user_tag, item.getSign());

        TextView tvAttention = holder.getView(R.id.tv_attention);
        TextView tvAlreadyAttention = holder.getView(R.id.tv_already_attention);
        LinearLayout llTowAttention = holder.getView(R.id.ll_tow_attention);

        // All three widgets are hidden first because row holders are reused. Otherwise a widget
        // made visible for an earlier row could stay visible here.
        tvAttention.setVisibility(View.GONE);
        tvAlreadyAttention.setVisibility(View.GONE);
        llTowAttention.setVisibility(View.GONE);

        // follow 0 shows tvAttention, 1 shows tvAlreadyAttention and 2 shows llTowAttention. Any
        // other value leaves all three hidden.
        if (item.getFollow() == 0) {
            tvAttention.setVisibility(View.VISIBLE);
        }
        if (item.getFollow() == 1) {
            tvAlreadyAttention.setVisibility(View.VISIBLE);
        }
        if (item.getFollow() == 2) {
            llTowAttention.setVisibility(View.VISIBLE);
        }


        // The position is read when the click happens, not when the row is bound, so it reflects
        // where the row is at that moment.
        tvAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));
        tvAlreadyAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));
        llTowAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));


        // Tapping anywhere else on the row opens the announcer page for this entry's uuid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/main/announcer").withString("user_uuid", item.getUuid()).navigation();
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_layout_user;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData(true);
    }





    /**
     * Sends addFollow for the entry's uuid through a dialog subscriber. On success it sets follow
     * 0 to 1, and any other value to 0. notifyItemChanged then rebinds that row, so onBind shows
     * the matching widget. For example, an entry with follow 2 becomes 0 and shows tvAttention.
     */
    private void addFollow(FansListsEntity.DataBean dataBean,int position) {


        MainServiceFactory.addFollow(dataBean.getUuid()).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                if (dataBean.getFollow() == 0) {
                    dataBean.setFollow(1);
                } else {
                    dataBean.setFollow(0);
                }
                adapter.notifyItemChanged(position);
            }
        });
    }
}
