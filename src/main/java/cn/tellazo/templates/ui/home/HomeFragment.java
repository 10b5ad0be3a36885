/*
 * Hosts the home screen: a status-bar spacer, a search entry and a tab pager of HomeItemFragment
 * feeds. The first tab is always the fixed "recommended" feed with an empty uuid, followed by one
 * tab per category returned by categoryLists. The fragment registers on EventBus in initView and
 * unregisters in onDestroyView. While registered, it reloads its tabs on UpdateHomeTypeEvent. It
 * also handles SendVideoEvent by uploading the video with CosUploadUtil, showing percentage
 * progress in llSendLayout, and then publishing the post through releaseInformation.
 */
package cn.tellazo.templates.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.tellazo.basiclib.base.fragment.LazyLoadBaseFragment;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.cos.CosUploadUtil;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.event.UpdateHomeTypeEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.RoundImageView;
import cn.tellazo.templates.entity.home.NewsHomeTypeEntity;
import cn.tellazo.templates.entity.home.SendVideoEvent;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends LazyLoadBaseFragment {
    /**
     * Bundle keys written by newInstance and read back in initComponents.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are only valid between
     * those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @BindView(R.id.vp_pager)
    ViewPager vpPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Created in initView and handed to fragmentAdapter by reference; requestTypeData mutates them
     * in place, and index i of titles labels index i of fragments.
     */
    private List<String> titles = null;
    private List<Fragment> fragments = null;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.iv_video_image)
    RoundImageView ivVideoImage;
    @BindView(R.id.ll_send_layout)
    LinearLayout llSendLayout;
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initComponents() {
        // Arguments are null when the fragment was created without newInstance, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        getStateBar();
        initView();
    }

    private void initView() {
        // This registration is paired with unregister in onDestroyView; both Subscribe handlers
        // below receive events only in between.
        EventBus.getDefault().register(this);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        vpPager.setAdapter(fragmentAdapter);
        slidingTabs.setViewPager(vpPager);
        requestTypeData();
        llSearch.setOnClickListener(v -> startActivity(new Intent(getActivity(), HomeSearchActivity.class)));
    }

    private void requestTypeData() {
        MainServiceFactory.categoryLists().subscribe(new CommonSubscriber<String, NewsHomeTypeEntity>(HomeFragment.this, NewsHomeTypeEntity.class) {

            @Override
            public void onResult(NewsHomeTypeEntity newsHomeTypeEntity) {
                // Clearing first makes a reload replace the tabs instead of appending a second
                // copy. For example, 3 categories always yield 4 tabs, with "recommended" at index
                // 0.
                fragments.clear();
                titles.clear();
                fragments.add(HomeItemFragment.newInstance("", ""));
                titles.add("推荐");
                List<NewsHomeTypeEntity.DataBean> dataBeanList = newsHomeTypeEntity.getData();
                for (int i = 0; i < dataBeanList.size(); i++) {
                    NewsHomeTypeEntity.DataBean dataBean = dataBeanList.get(i);
                    titles.add(dataBean.getName());
                    fragments.add(HomeItemFragment.newInstance(dataBean.getUuid(), ""));
                }
                // Both the pager adapter and the tab strip are notified because the lists were
                // changed in place.
                fragmentAdapter.notifyDataSetChanged();
                slidingTabs.notifyDataSetChanged();
            }
        });
    }

    private void getStateBar() {
        // The spacer view gets the device status-bar height at full width, so the content below it
        // starts under the status bar.
        int resSt = QMUIStatusBarHelper.getStatusbarHeight(getActivity());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, resSt);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the view fields against the root view produced by the base class.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_more)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                // CategoryActivity posts UpdateHomeTypeEvent after a save, which lands in
                // onMessageEvent here.
                startActivity(new Intent(getActivity(), CategoryActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateHomeTypeEvent event) {
        requestTypeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendProgressEvent(SendVideoEvent sendVideoEvent) {
        // The send panel appears as soon as the event arrives and stays visible until success,
        // upload failure or request error hides it.
        llSendLayout.setVisibility(View.VISIBLE);
        // uploadPicture takes a list of paths, so the single video source is wrapped in a
        // one-element list.
        List<String> path = new ArrayList<>();
        path.add(sendVideoEvent.getVideo_src());
        ivVideoImage.setmBorderRadius(10);
        // Shows a preview of the video source in the rounded image view while the upload runs.
        Glide.with(this).load(sendVideoEvent.getVideo_src()).into(ivVideoImage);
        CosUploadUtil.getInstance().uploadPicture(getActivity(), path, new CosUploadUtil.ImageUpReturnListener() {
            @Override
            public void uploadSuccess(List<String> picUrls) {
                Map<String, Object> map = new ArrayMap<>();
                map.put("title", sendVideoEvent.title);
                map.put("content", sendVideoEvent.content);
                map.put("type", sendVideoEvent.type);
                map.put("music_uuid", sendVideoEvent.music_uuid);
                // video_src is sent only when the upload returned at least one URL, using the
                // first one.
                if (picUrls != null && picUrls.size() > 0) {
                    map.put("video_src", picUrls.get(0));
                }
                map.put("tag", sendVideoEvent.getTag());
                map.put("product_uuid", sendVideoEvent.getProduct_uuid());
                map.put("category_uuid", sendVideoEvent.getCategory_uuid());
                map.put("cover_img", sendVideoEvent.getImageVideo());
                // Dimensions are sent as strings, and only when both are positive; a 0 or negative
                // width or height omits both keys.
                if (sendVideoEvent.getVideo_width() > 0 && sendVideoEvent.getVideo_height() > 0) {
                    map.put("width", String.valueOf(sendVideoEvent.getVideo_width()));
                    map.put("height", String.valueOf(sendVideoEvent.getVideo_height()));
                }
                releaseNews(map);
            }

            @Override
            public void uploadProgress(double progress) {
                // Progress is treated as a fraction and truncated to a whole percent, e.g. 0.456
                // becomes 45, which drives both the label and the bar.
                int pro = (int) (progress * 100);
                tvProgress.setText(pro + "%");
                pbProgress.setProgress(pro);
            }

            @Override
            public void uploadError() {
                // On a failed upload the panel is hidden and any loading dialog is dismissed, so
                // no publish request is made.
                ToastUtils.showShort("上传失败！");
                llSendLayout.setVisibility(View.GONE);
                dismissLoadingDialog();
            }
        });
    }

    private void releaseNews(Map<String, Object> map) {
        MainServiceFactory.releaseInformation(map).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // On success the progress row is swapped for the success row, and after 500 ms the
                // whole panel is hidden.
                llProgress.setVisibility(View.GONE);
                llSuccess.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> llSendLayout.setVisibility(View.GONE), 500);
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first, then the send panel is hidden.
                super.onError(e);
                llSendLayout.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pauses the current Jzvd video player whenever this fragment is paused.
        Jzvd.goOnPlayOnPause();
    }
}
