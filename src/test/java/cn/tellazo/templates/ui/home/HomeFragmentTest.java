package cn.tellazo.templates.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.HomeListAdapter;
import cn.tellazo.templates.entity.HomeItemEntity;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 15, 5000));
        recommended.onRefresh(null);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 10, 5000));

        categories.setCurrentItem(2);
        assertTrue(Host.waitFor(() -> feed(categories).getData().size() == 3, 5000));
        for (HomeItemEntity.DataBean post : feed(categories).getData()) {
            assertEquals("#陶瓷", "#" + post.getCategory_name());
        }
    }

    @Test
    public void aTappedRowOpensTheDetailRouteOfItsType() {
        List<String> lost = new ArrayList<>();
        ARouter.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[]{ILogger.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("warning")) {
                        lost.add((String) args[1]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ViewPager categories = categories(openMain(null));
        Host.waitFor(() -> feed(categories).getData().size() == 10, 5000);
        RecyclerView rows = (RecyclerView) categories.findViewById(R.id.rv_list);
        List<HomeItemEntity.DataBean> posts = feed(categories).getData();
        for (int type = 1; type <= 3; type++) {
            int position = 0;
            while (posts.get(position).getType() != type) {
                position++;
            }
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ARouter.setLogger(new DefaultLogger());
        List<String> routes = new ArrayList<>();
        for (String message : lost) {
            Matcher path = Pattern.compile("/main/\\w+").matcher(message);
            if (path.find()) {
                routes.add(path.group());
            }
        }
        assertEquals(Arrays.asList("/main/detail_video", "/main/release_image_new", "/main/detail_image_text"), routes);
    }
}
