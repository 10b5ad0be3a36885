package cn.tellazo.templates.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageListsTest extends AppTestBase {

    /** Taps a link of the message tab and opens the screen its route starts. */
    private static <T extends android.app.Activity> T openFromMessageTab(int link, Class<T> type) {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.MESSAGE));
        page(main, MainActivity.MESSAGE).getView().findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Host.nextStarted(main);
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void systemMessagesShowNoticesAsTextAndOrdersWithTheirProducts() {
        logIn();
        SystemMessageActivity messages = openFromMessageTab(R.id.ll_system_message, SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));

        assertEquals("欢迎来到守艺，手作人的家。", text(row(list, 0), R.id.tv_content));
        View order = row(list, 1);
        assertEquals("订单已发货", text(order, R.id.tv_state));
        RecyclerView products = order.findViewById(R.id.rv_product);
        Host.waitFor(() -> products.getChildCount() == 1, 2000);
        assertEquals("订单号：202612010001", text(products.getChildAt(0), R.id.tv_mall_sale));
    }

    @Test
    public void interactionMessagesOfferFollowBackOnlyToNewFollowersAndFollowBackIsKept() {
        logIn();
        DynamicMessageActivity messages = openFromMessageTab(R.id.ll_dynamic_message, DynamicMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("2026-12-01", text(row(list, 0), R.id.tv_time));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_attention).getVisibility());

        row(list, 0).findViewById(R.id.tv_attention).performClick();
        assertTrue(Host.waitFor(() -> row(list, 0).findViewById(R.id.tv_attention).getVisibility() == View.GONE, 5000));
        messages.onRefresh(null);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_attention).getVisibility());
    }
}
