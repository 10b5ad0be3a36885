/*
 * Drives a cart checkout from the cart screen to the order screen and checks its totals as coupons
 * and points change. checkOut selects the whole cart and follows into the order. pickCoupon opens
 * the coupon list for one order line and taps a coupon. The result only reaches the order when the
 * test passes the picker to returnResult. The test ends in a failed Alipay payment that leaves the
 * order open.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.person.MyCouponActivity;

import org.junit.Test;

public class SureCartOrderActivityTest extends OrderTestBase {

    /** Settles the whole cart. */
    private static SureCartOrderActivity checkOut() {
        ShopCarActivity cart = ShopCarActivityTest.openCart();
        click(cart.findViewById(R.id.iv_select_all));
        click(cart.findViewById(R.id.tv_settlement));
        SureCartOrderActivity order = follow(cart, SureCartOrderActivity.class);
        row(order.findViewById(R.id.rv_sure_order), 4, 1);
        return order;
    }

    /** Picks the coupon at position for an order line; returns the picker. */
    private static MyCouponActivity pickCoupon(SureCartOrderActivity order, int line, int position) {
        click(row(order.findViewById(R.id.rv_sure_order), 4, line).findViewById(R.id.ll_select_coupon));
        // The picker has to be followed from the order screen, because the line's coupon button
        // starts it from there.
        MyCouponActivity coupons = follow(order, MyCouponActivity.class);
        click(row(coupons.findViewById(R.id.rv_coupon), 2, position));
        return coupons;
    }

    @Test
    public void theCartIsCheckedOutWithACouponPerLineAndPaidWithAlipay() {
        logIn();
        SureCartOrderActivity order = checkOut();
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        assertEquals("林小艺", text(row(rows, 4, 0), R.id.tv_name));
        assertEquals("青花缠枝杯", text(row(rows, 4, 2), R.id.tv_shop_title));
        assertEquals("¥1409.00", text(order, R.id.tv_total_price));

        // The order only shows the picked coupon once the picker's result is handed back to it:
        // ¥1409 less the 5.00 coupon gives ¥1404.
        returnResult(order, pickCoupon(order, 1, 0));
        assertEquals("5.00", text(row(rows, 4, 1), R.id.tv_shop_coupon));
        assertEquals("¥1404.00", text(order, R.id.tv_total_price));
        // the coupon taken by the first line cannot be taken again
        MyCouponActivity again = pickCoupon(order, 2, 0);
        assertTrue(toastSays("该优惠券已选择"));
        // The refused pick leaves the picker open, so the next line can tap another coupon in the
        // same picker.
        assertFalse(again.isFinishing());
        click(row(again.findViewById(R.id.rv_coupon), 2, 1));
        returnResult(order, again);
        // The second coupon takes 30 more off: 1404 − 30 = 1374.
        assertEquals("¥1374.00", text(order, R.id.tv_total_price));
        click(row(rows, 4, 1).findViewById(R.id.iv_add));
        assertEquals("1", text(row(rows, 4, 1), R.id.tv_item_shop_number));
        assertEquals("¥1372.00", text(order, R.id.tv_total_price));

        click(order.findViewById(R.id.bt_pay));
        click(popup().findViewById(R.id.ll_Alipay));
        click(popup().findViewById(R.id.bt_pay));
        // Alipay is not installed here: the answer is unpaid and the order stays open
        confirm("支付失败");
        assertFalse(order.isFinishing());
    }
}
