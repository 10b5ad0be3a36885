/*
 * Shows the users found for the keyword in one page, each row with avatar, name and a follow
 * toggle, and opens /main/announcer with the user's uuid when a row is tapped. initComponents
 * turns off load-more and fires the only request, and onRefresh repeats that same request. Each
 * reply replaces mDataList wholesale. The follow state lives in each UserBean's isfollow flag:
 * onBind reads it to choose the button, and addFollow flips it after the server answers and
 * redraws just that row.
 */
package cn.tellazo.templates.ui.home;

import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseListActivity;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.InformationEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Map;

/**
 * All users matching the search keyword (the users of informationSearch), each with a follow
 * button; a row opens the user's page.
 */
@Route(path = "/main/search_user_list")
public class SearchUserListActivity extends BaseListActivity<InformationEntity.UserBean> {

    /**
     * Route extra "KeyWord", sent unchanged as the "keyword" parameter of every request.
     */
    @Autowired(name = "KeyWord")
    public String keyWord;

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar("相关用户");
        // The server sends the users with the first page only.
        refreshLayout.setEnableLoadMore(false);
        // The first load runs here directly, without waiting for a pull gesture.
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new ArrayMap<>();
        // The page is always 1; with load-more off, no later page is ever asked for.
        map.put("page_index", 1);
        map.put("keyword", keyWord);
        MainServiceFactory.informationSearch(map).subscribe(new CommonSubscriber<String, InformationEntity>(this, InformationEntity.class) {
            @Override
            public void onResult(InformationEntity informationEntity) {
                // Clearing before adding means a repeated refresh replaces the rows instead of
                // appending a second copy.
                mDataList.clear();
                mDataList.addAll(informationEntity.getUser());
                // Ends the pull indicator that onRefresh started, before the list is redrawn.
                refreshComplete();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_layout_user;
    }

    @Override
    protected void onBind(BaseViewHolder holder, InformationEntity.UserBean item) {
        PicUtil.setHeadPhoto((ImageView) holder.getView(R.id.iv_user_avatar), item.getAvatar());
        holder.setText(R.id.tv_user_name, item.getName());
        TextView tvAttention = holder.getView(R.id.tv_attention);
        TextView tvAlreadyAttention = holder.getView(R.id.tv_already_attention);
        // Exactly one of the two buttons shows: isfollow 1 shows the "already" view, and any other
        // value (0, say) shows the follow button.
        tvAttention.setVisibility(item.getIsfollow() == 1 ? View.GONE : View.VISIBLE);
        tvAlreadyAttention.setVisibility(item.getIsfollow() == 1 ? View.VISIBLE : View.GONE);
        // The second pair of attention buttons in this shared row layout is never used here.
        holder.getView(R.id.ll_tow_attention).setVisibility(View.GONE);
        // Both buttons call the same toggle. The position is read at click time, so the row's
        // current place in the adapter is used, not the one it had when bound.
        tvAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));
        tvAlreadyAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));
        // AnnouncerActivity reads "user_uuid" as its userUuid.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/main/announcer").withString("user_uuid", item.getUuid()).navigation());
    }

    private void addFollow(InformationEntity.UserBean userBean, int position) {
        MainServiceFactory.addFollow(userBean.getUuid()).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // The server call is the same for follow and unfollow, so the flag flips only
                // after it succeeds: 1 becomes 0, and 0 (or any other value) becomes 1.
                userBean.setIsfollow(userBean.getIsfollow() == 1 ? 0 : 1);
                // Only this row is rebound; onBind re-reads the flipped flag to swap the buttons.
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more is disabled, so this only closes the footer if it is ever triggered.
        loadMoreComplete();
    }
}
