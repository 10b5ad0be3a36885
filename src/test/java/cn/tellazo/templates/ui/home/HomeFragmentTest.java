package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.entity.HomeItemEntity;


import org.junit.Test;


public class HomeFragmentTest extends AppTestBase {

    private static ViewPager categories(MainActivity main) {
        return page(main, MainActivity.HOME).getView().findViewById(R.id.vp_pager);
    }

    private static HomeListAdapter feed(ViewPager categories) {
        HomeItemFragment item = (HomeItemFragment) categories.getAdapter().instantiateItem(categories, categories.getCurrentItem());
        return (HomeListAdapter) ((RecyclerView) item.getView().findViewById(R.id.rv_list)).getAdapter();
    }

    @Test
    public void theFeedHasARecommendedTabThenOnePerCategoryAndPagesOnLoadMore() {
        ViewPager categories = categories(openMain(null));
        Host.waitFor(() -> categories.getAdapter().getCount() == 4 && feed(categories).getData().size() == 10, 5000);
        PagerAdapter tabs = categories.getAdapter();
        assertEquals("推荐", tabs.getPageTitle(0));
        assertEquals("陶瓷", tabs.getPageTitle(2));
        assertEquals(10, feed(categories).getData().size());

        HomeItemFragment recommended = (HomeItemFragment) tabs.instantiateItem(categories, 0);
        recommended.onLoadMore(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 13, 5000));
        recommended.onRefresh(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));

        categories.setCurrentItem(2);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 3, 5000));
        for (HomeItemEntity.DataBean post : feed(categories).getData()) {
            assertEquals("#陶瓷", "#" + post.getCategory_name());
        }
    }
}
