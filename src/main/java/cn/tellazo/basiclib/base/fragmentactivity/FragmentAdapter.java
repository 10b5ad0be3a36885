package cn.tellazo.basiclib.base.fragmentactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments with one title each. The lists are kept by reference: a caller
 * may change them and then call notifyDataSetChanged, which rebuilds every page from the lists.
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged replaces the shown fragments with the
     * ones now in the list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
