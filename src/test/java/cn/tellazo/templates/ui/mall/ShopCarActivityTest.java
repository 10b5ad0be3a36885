/*
 * Tests the cart screen opened from a product page: selecting single lines and whole stores, the
 * count and total in the settle bar, the lower limit on a quantity, deleting in edit mode, and
 * checkout. openCart waits until both store rows are present. line reaches into a store row's own
 * nested list to return one product line. The cart starts with two stores, the first with two
 * lines and the second with one.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.CartParameterEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ShopCarActivityTest extends OrderTestBase {

    /** Opens the cart from a product page's cart button. */
    static ShopCarActivity openCart() {
        // The cart button on a product page leads to the cart, and follow builds the screen it
        // started.
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopDetailActivity.class).putExtra("uuid", "pr-3001")).setup().get();
        click(detail.findViewById(R.id.ll_car));
        ShopCarActivity cart = follow(detail, ShopCarActivity.class);
        // Waits until both store rows are present before the cart is used.
        row(cart.findViewById(R.id.rv_list), 2, 0);
        return cart;
    }

    /** The row of a seller's product line. */
    static View line(ShopCarActivity cart, int seller, int position) {
        // Each store row holds its own RecyclerView, so position counts lines within that store
        // only.
        RecyclerView lines = row(cart.findViewById(R.id.rv_list), 2, seller).findViewById(R.id.rv_shop_car_child);
        return lines.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void selectedLinesAreCountedAndTotalledAndGoToTheCheckout() {
        logIn();
        ShopCarActivity cart = openCart();
        assertEquals("陶艺王师傅", text(row(cart.findViewById(R.id.rv_list), 2, 0), R.id.tv_store_name));
        // Nothing is selected at first, so settling is refused with a toast.
        assertEquals("结算（0）", text(cart, R.id.tv_settlement));
        click(cart.findViewById(R.id.tv_settlement));
        assertTrue(toastSays("请先选中要结算的商品"));

        click(line(cart, 0, 1).findViewById(R.id.iv_select_shop_child));
        // One selected line at quantity 3 totals 174.00, so one unit costs 58.00; raising it to 4
        // gives 4 × 58.00 = 232.00.
        assertEquals("合计：174.00", text(cart, R.id.tv_total_price));
        click(line(cart, 0, 1).findViewById(R.id.iv_add));
        assertEquals("4", text(line(cart, 0, 1), R.id.tv_item_shop_number));
        assertEquals("合计：232.00", text(cart, R.id.tv_total_price));
        // Selecting the second store adds its one line; 1131.00 − 232.00 = 899.00 comes from that
        // line.
        click(row(cart.findViewById(R.id.rv_list), 2, 1).findViewById(R.id.iv_select_shop_all));
        // lines, not quantities: 4 cups and 1 fan make two
        assertEquals("结算（2）", text(cart, R.id.tv_settlement));
        assertEquals("合计：1131.00", text(cart, R.id.tv_total_price));

        click(cart.findViewById(R.id.tv_settlement));
        Intent checkout = Host.nextStarted(cart);
        assertEquals(SureCartOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // Only the chosen lines are sent, and cart-s2 carries the raised count of 4.
        ArrayList<CartParameterEntity> chosen = checkout.getParcelableArrayListExtra("cart");
        assertEquals("cart-s2", chosen.get(0).getCart_uuid());
        assertEquals(4, chosen.get(0).getCount());
        assertEquals("cart-s3", chosen.get(1).getCart_uuid());

        // the new quantity was saved
        ShopCarActivity again = openCart();
        // Reopening the cart reads the lines again, so a 4 here shows the raise was saved.
        assertEquals("4", text(line(again, 0, 1), R.id.tv_item_shop_number));
    }

    @Test
    public void aQuantityStaysAtLeastOneAndSelectedLinesAreDeleted() {
        logIn();
        ShopCarActivity cart = openCart();
        // The second store's line is at 1, so reducing it is refused with a toast and the count
        // stays 1.
        click(line(cart, 1, 0).findViewById(R.id.iv_reduce));
        assertTrue(toastSays("再减就没啦！"));
        assertEquals("1", text(line(cart, 1, 0), R.id.tv_item_shop_number));

        // Edit mode changes the button text to 完成 and makes the delete button the action.
        click(cart.findViewById(R.id.tv_state_edit));
        assertEquals("完成", text(cart, R.id.tv_state_edit));
        click(cart.findViewById(R.id.tv_delete));
        assertTrue(toastSays("请先选中要删除的商品"));
        // Select all chooses three lines: two in the first store and one in the second.
        click(cart.findViewById(R.id.iv_select_all));
        assertEquals("结算（3）", text(cart, R.id.tv_settlement));
        // Clearing the second store leaves only the first store's two lines chosen, so after
        // deleting, 苏绣坊 is the one store left.
        click(row(cart.findViewById(R.id.rv_list), 2, 1).findViewById(R.id.iv_select_shop_all));
        click(cart.findViewById(R.id.tv_delete));
        assertTrue(toastSays("删除成功"));
        // the rows shown stay in the list until the reload answers
        assertTrue(((RecyclerView) cart.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
        assertEquals("苏绣坊", text(row(cart.findViewById(R.id.rv_list), 1, 0), R.id.tv_store_name));
    }

    @Test
    public void storeRowsBoundAgainKeepTheLinesChosenInThem() {
        logIn();
        ShopCarActivity cart = openCart();
        click(line(cart, 0, 1).findViewById(R.id.iv_select_shop_child));
        click(row(cart.findViewById(R.id.rv_list), 2, 1).findViewById(R.id.iv_select_shop_all));
        // as when the rows scroll off and back
        ((RecyclerView) cart.findViewById(R.id.rv_list)).getAdapter().notifyItemRangeChanged(0, 2);
        Host.settle(300);
        assertFalse(line(cart, 0, 0).findViewById(R.id.iv_select_shop_child).isSelected());
        assertTrue(line(cart, 0, 1).findViewById(R.id.iv_select_shop_child).isSelected());
        assertTrue(line(cart, 1, 0).findViewById(R.id.iv_select_shop_child).isSelected());
        assertTrue(row(cart.findViewById(R.id.rv_list), 2, 1).findViewById(R.id.iv_select_shop_all).isSelected());
        click(cart.findViewById(R.id.tv_settlement));
        // Settling after the rebind still sends exactly the two chosen lines.
        assertEquals(2, Host.nextStarted(cart).getParcelableArrayListExtra("cart").size());
    }
}
