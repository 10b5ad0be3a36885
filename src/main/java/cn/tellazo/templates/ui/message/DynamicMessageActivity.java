package cn.tellazo.templates.ui.message;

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
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.DynamicMessageEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Map;

@Route(path = "/main/dynamic_message")
public class DynamicMessageActivity extends BaseListActivity<DynamicMessageEntity.DataBean> {

    private int page = 1;
    private Map<String, Object> map = new ArrayMap<>();

    @Override
    protected void initComponents() {
        super.initComponents();
        addSindleTitleBar("动态消息");
        requestData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_message;
    }

    @Override
    protected void onBind(BaseViewHolder holder, DynamicMessageEntity.DataBean item) {
        PicUtil.setHeadPhoto((ImageView) holder.getView(R.id.iv_user_avatar), item.getAvatar());
        holder.setText(R.id.tv_user_name, item.getName());
        holder.setText(R.id.tv_user_content, UIUtil.textConversionBrow(item.getContent()));
        holder.setText(R.id.tv_time, item.getCreate_time().split(" ")[0]);

        holder.getView(R.id.iv_user_avatar).setOnClickListener(v
                -> ARouter.getInstance()
                .build("/main/announcer")
                .withString("user_uuid", item.getUuid())
                .navigation());

        TextView tvAttention = (TextView) holder.getView(R.id.tv_attention);
        TextView tvAlreadyAttention = (TextView) holder.getView(R.id.tv_already_attention);
        tvAttention.setVisibility(View.GONE);
        tvAlreadyAttention.setVisibility(View.GONE);
        if ("关注了你".equals(item.getContent())) {
            if (item.getIs_follow() == 0) {
                tvAttention.setVisibility(View.VISIBLE);
            } else {
                tvAlreadyAttention.setVisibility(View.VISIBLE);
            }
            tvAttention.setOnClickListener(v -> addFollow(item, holder.getAdapterPosition()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getM_type() == 1) {
                    switch (item.getI_type()) {
                        case 1:
                            ARouter.getInstance()
                                    .build("/main/detail_video")
                                    .withString("uuid", item.getOther_uuid())
                                    .navigation();
                            break;
                        case 2:

                            ARouter.getInstance()
                                    .build("/main/release_image_new")
                                    .withString("uuid", item.getOther_uuid())
                                    .navigation();
                            break;
                        case 3:
                            ARouter.getInstance()
                                    .build("/main/detail_image_text")
                                    .withString("uuid", item.getOther_uuid())
                                    .navigation();
                            break;
                    }
                } else {
                    ARouter.getInstance()
                            .build("/main/fans_list")
                            .withString("uuid", item.getOther_uuid())
                            .withInt("type", 1)
                            .withString("title", "我的粉丝")
                            .navigation();
                }
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_dynamic;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData(true);
    }

    private void requestData(boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        map.put("page_index", page);
        MainServiceFactory.dynamicMessage(map).subscribe(new CommonSubscriber<String, DynamicMessageEntity>(
                this, DynamicMessageEntity.class) {
            @Override
            public void onResult(DynamicMessageEntity entity) {
                if (isRefresh) {
                    mDataList.clear();
                    if (entity.getData().size() == 0 && adapter != null) {
                        adapter.setEmptyView(UIUtil.getView(R.layout.empty_message));
                    } else {
                        mDataList.addAll(entity.getData());
                    }
                    refreshComplete();
                } else {
                    if (entity.getData().size() == 0) {
                        ToastUtils.showShort("没有更多了");
                    } else {
                        mDataList.addAll(entity.getData());
                    }
                    loadMoreComplete();
                }
                notifyDataSetChanged();
            }
        });
    }

    private void addFollow(DynamicMessageEntity.DataBean item, int position) {
        MainServiceFactory.addFollow(item.getUuid())
                .subscribe(new AbstractDialogSubscriber<String>(this) {
                    @Override
                    public void onResult(String s) {
                        if (item.getIs_follow() == 0) {
                            item.setIs_follow(1);
                        } else {
                            item.setIs_follow(0);
                        }
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
    }
}
