/*
 * Checks the sort and filter controls of the product result list opened with inType 3 and no
 * keyword. The helper shows waits until the adapter's cards, each ad card written as "ad", equal
 * the given order, and if they never do it fails with the last order it saw. Each sort must
 * replace the previous one, and the filter must drop any price order.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.mall.HomeMallAdapter;
import cn.tellazo.templates.entity.ShopListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultActivityTest extends AppTestBase {

    /**
     * Set by the test before it first calls shows, which reads it.
     */
    private HomeMallAdapter products;

    @Test
    public void eachSortAndTheFilterClearTheOthersAndTheServerOrdersAndFiltersAsAsked() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("inType", 3)).setup().get();
        products = (HomeMallAdapter) ((RecyclerView) result.findViewById(R.id.rv_search_result)).getAdapter();
        // Unsorted, the seven products come in the server's order, with the ad card at index 1.
        shows("pr-3001", "ad", "pr-3002", "pr-3003", "pr-3004", "pr-3005", "pr-3006");

        // Sorting by sales reorders the products, and the ad card stays at index 1.
        click(result.findViewById(R.id.rv_sales));
        shows("pr-3004", "ad", "pr-3005", "pr-3001", "pr-3006", "pr-3003", "pr-3002");
        click(result.findViewById(R.id.rv_popularity));
        shows("pr-3002", "ad", "pr-3001", "pr-3004", "pr-3003", "pr-3006", "pr-3005");
        // The complex sort opens a popup, and the price-drop order is chosen from it.
        click(result.findViewById(R.id.rv_complex));
        click(popup().findViewById(R.id.ll_price_drop));
        shows("pr-3002", "ad", "pr-3003", "pr-3001", "pr-3006", "pr-3004", "pr-3005");

        // the filter clears the price order: 50 to 200 in the first category (陶瓷), in seed order
        click(result.findViewById(R.id.rv_filter));
        View filter = popup();
        ((EditText) filter.findViewById(R.id.et_min_price)).setText("50");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("200");
        click(((TagFlowLayout) filter.findViewById(R.id.fl_category)).getChildAt(0));
        click(filter.findViewById(R.id.tv_sure));
        // Only two products pass the 50 to 200 range in the first category, plus the ad card.
        shows("pr-3001", "ad", "pr-3004");

        // Sorting by sales after the filter shows all seven again, so choosing a sort clears the
        // filter.
        click(result.findViewById(R.id.rv_sales));
        shows("pr-3004", "ad", "pr-3005", "pr-3001", "pr-3006", "pr-3003", "pr-3002");
        // one page holds them all
        result.onLoadMore(null);
        assertTrue(Host.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(7, products.getData().size());
    }

    private void shows(String... cards) {
        List<String> wanted = Arrays.asList(cards);
        List<String> shown = new ArrayList<>();
        // shown is refilled on every poll and is passed as the failure message.
        assertTrue(shown.toString(), Host.waitFor(() -> {
            shown.clear();
            for (ShopListEntity.ListBean card : products.getData()) {
                shown.add(card.getIs_ad() == 1 ? "ad" : card.getUuid());
            }
            return shown.equals(wanted);
        }, 5000));
    }
}
