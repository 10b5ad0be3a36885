/*
 * Hosts two tabs of LinkShopFragment, one built with is_own "1" and one with "0", and returns the
 * products ticked in both to the caller. The confirm button gathers each fragment's getSelectList
 * into mDataList and sends it back as a Parcelable list under "product_uuid", with
 * AssociationShopActivity.CODE as result code. The right icon opens a search screen instead. When
 * that screen returns data, onActivityResult merges the tab picks with the search's picks and
 * passes them on the same way.
 */
package cn.tellazo.templates.ui.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.home.AssociationShopEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/association_shop")
public class LinkShopActivity extends BaseActivity  {
    @BindView(R.id.vp_pager)
    ViewPager vpPager;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    private FragmentAdapter fragmentAdapter;
    private List<String> titles = null;
    private List<Fragment> fragments = null;
    /**
     * Kept as fields so the confirm button and onActivityResult can read each tab's ticked rows.
     */
    private LinkShopFragment linkShopFragmentOne;
    private LinkShopFragment linkShopFragmentTow;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_shop;
    }

    @Override
    protected void initComponents() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Titles and fragments are added in the same order, so tab index 1 is the fragment built
        // with "0".
        titles.add("平台自营");
        titles.add("我的商品");
        // The first argument becomes the is_own filter of that fragment's request.
        linkShopFragmentOne = LinkShopFragment.newInstance("1", "");
        linkShopFragmentTow = LinkShopFragment.newInstance("0", "");
        fragments.add(linkShopFragmentOne);
        fragments.add(linkShopFragmentTow);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vpPager.setAdapter(fragmentAdapter);
        slidingTabs.setViewPager(vpPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }


    @OnClick({R.id.iv_onback, R.id.iv_right,R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_onback:
                finish();
                break;
            case R.id.iv_right:
                // The request code is AssociationShopActivity.CODE, so onActivityResult appends
                // the items this screen returns to the ones ticked in the tabs.
                ARouter.getInstance().build("/main/association_shop_search")
                        .withBoolean("isMy", vpPager.getCurrentItem() == 1)
                        .navigation(this, AssociationShopActivity.CODE);
                break;
            case R.id.bt_sure:
               // Cleared so the result holds only the current picks, with the first tab's rows
               // before the second's.
               mDataList.clear();
               if (linkShopFragmentOne != null) {
                   mDataList.addAll(linkShopFragmentOne.getSelectList());
               }
               if (linkShopFragmentTow != null) {
                   mDataList.addAll(linkShopFragmentTow.getSelectList());
               }
                Bundle bundle = new Bundle();
                // The cast holds because mDataList is created as an ArrayList; the caller gets
                // beans here, while AssociationShopActivity sends uuid strings under this key.
                bundle.putParcelableArrayList("product_uuid", (ArrayList<? extends Parcelable>) mDataList);
                setResult(AssociationShopActivity.CODE, new Intent().putExtras(bundle));
                finish();
                break;
        }
    }

    /**
     * Filled by the confirm button or by onActivityResult just before the result is set.
     */
    private List<AssociationShopEntity.DataBean> mDataList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data this screen stays open, as when the search closes without setting a
        // result.
        if (data == null) {
            return;
        }
        Bundle bundle=data.getExtras();
        if (requestCode == AssociationShopActivity.CODE) {
            // The rows ticked in the tabs go back too, ahead of the search's picks.
            mDataList.addAll(linkShopFragmentOne.getSelectList());
            mDataList.addAll(linkShopFragmentTow.getSelectList());
            if (bundle != null) {
                List<AssociationShopEntity.DataBean> shopList = bundle.getParcelableArrayList("product_uuid");
                if (shopList!=null) {
                    mDataList.addAll(shopList);
                }
            }
        }
        // Any non-null result data ends this screen, whatever the request code; a missing extras
        // bundle is replaced so the list is always sent.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The search's other extras are passed on as well, with "product_uuid" overwritten by the
        // merged list.
        bundle.putParcelableArrayList("product_uuid", (ArrayList<? extends Parcelable>) mDataList);
        setResult(AssociationShopActivity.CODE, new Intent().putExtras(bundle));
        finish();
    }



}
