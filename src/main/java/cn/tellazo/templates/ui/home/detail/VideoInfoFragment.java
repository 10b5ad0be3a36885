package cn.tellazo.templates.ui.home.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.base.fragment.BaseFragment;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.NewsShopListAdapter;
import cn.tellazo.templates.entity.home.NewsInfoEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "详情" tab of the video and image-set detail screens: the post's title, its text and the
 * products linked to it, from getNewsInfo.
 */
public class VideoInfoFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;

    private final List<NewsInfoEntity.RelateProductBean> mProducts = new ArrayList<>();

    /**
     * @param uuid      the post
     * @param shareUUID the sharer, sent as share_uuid when not empty
     */
    public static Fragment newInstance(String uuid, String shareUUID) {
        VideoInfoFragment fragment = new VideoInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, uuid);
        args.putString(ARG_PARAM2, shareUUID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info;
    }

    @Override
    protected void initComponents() {
        NewsShopListAdapter adapter = new NewsShopListAdapter(R.layout.item_news_shop, mProducts);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProduct.setAdapter(adapter);
        // A row, its cart icon and its service icon open the product's page, which holds the cart
        // (a spec is chosen there) and the seller chat.
        BaseQuickAdapter.OnItemClickListener openProduct = (a, view, position) -> ARouter.getInstance()
                .build("/mall/mall_shop_detail").withString("uuid", mProducts.get(position).getUuid()).navigation();
        adapter.setOnItemClickListener(openProduct);
        adapter.setOnItemChildClickListener(openProduct::onItemClick);
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", getArguments().getString(ARG_PARAM1));
        String shareUUID = getArguments().getString(ARG_PARAM2);
        if (!TextUtils.isEmpty(shareUUID)) {
            map.put("share_uuid", shareUUID);
        }
        MainServiceFactory.getNewsInfo(map).subscribe(new CommonSubscriber<String, NewsInfoEntity>(this, NewsInfoEntity.class) {
            @Override
            public void onResult(NewsInfoEntity entity) {
                if (tvTitle == null) {
                    return;
                }
                tvTitle.setText(entity.getTitle());
                tvContent.setText(entity.getContent());
                mProducts.clear();
                if (entity.getRelate_product() != null) {
                    mProducts.addAll(entity.getRelate_product());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Implemented by the detail screens: the comment list tells them whether it is scrolled to its
     * top.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(boolean isTop);
    }
}
