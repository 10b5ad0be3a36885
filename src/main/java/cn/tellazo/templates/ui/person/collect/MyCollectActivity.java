/*
 * Hosts the favourites screen as two tabs over a ViewPager, with content favourites at index 0 and
 * product favourites at index 1. The Manage button calls managerOperate on whichever fragment is
 * showing, which switches that fragment's edit mode, and the back button closes the screen.
 */
package cn.tellazo.templates.ui.person.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/collect")
public class MyCollectActivity extends BaseActivity {

    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @BindView(R.id.vp_pager)
    ViewPager vpPager;

    private FragmentAdapter fragmentAdapter;
    /**
     * Built in initComponents. Titles and fragments must stay in the same order, because the
     * Manage handler casts fragments by index.
     */
    private List<String> titles = null;
    private List<Fragment> fragments = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initComponents() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("内容");
        titles.add("商品");

        fragments.add(new CollectContentFragment());
        fragments.add(new CollectShopFragment());
        // The adapter pairs each fragment with its title by position, and slidingTabs takes its
        // tab labels from the pager.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vpPager.setAdapter(fragmentAdapter);
        slidingTabs.setViewPager(vpPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_on_back, R.id.tv_manage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.tv_manage:
                // Null only before initComponents has run.
                if (fragments == null) {
                    return;
                }
                // Page 0 is cast to the content fragment and the other page to the shop fragment,
                // matching the order in which they were added.
                if (vpPager.getCurrentItem() == 0) {
                    CollectContentFragment collectContentFragment = (CollectContentFragment) fragments.get(0);
                    collectContentFragment.managerOperate();
                } else {
                    CollectShopFragment collectShopFragment = (CollectShopFragment) fragments.get(1);
                    collectShopFragment.managerOperate();
                }
                break;
        }
    }

}
