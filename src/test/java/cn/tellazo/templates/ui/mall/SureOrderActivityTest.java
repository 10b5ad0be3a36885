/*
 * Checks the single-product order screen reached through a product page's "buy now" popup. buyNow
 * loads the product page, picks the first spec and a count, then follows into the order. The tests
 * then check the totals as points and coupons change, and how a payment outcome decides whether
 * the order closes. WeChat answers are delivered by building the pay-entry activity and calling
 * onResp directly.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.person.MyCouponActivity;

import com.sy.shouyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SureOrderActivityTest extends OrderTestBase {

    /** Buys a product from its page's spec popup: the order shows the default address and the line. */
    static SureOrderActivity buyNow(String product, int count) {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopDetailActivity.class).putExtra("uuid", product)).setup().get();
        // The product page loads its data asynchronously, so the test waits up to 5000 ms for a
        // title to appear before tapping buy.
        assertTrue(Host.waitFor(() -> text(detail, R.id.tv_shop_title).length() > 0, 5000));
        click(detail.findViewById(R.id.tv_pay));
        View spec = popup();
        // A spec has to be chosen before paying, so the first tag of the spec list is tapped.
        click(((TagFlowLayout) spec.findViewById(R.id.tl_spec)).getChildAt(0));
        // The count starts at 1, so count − 1 taps on add are made; for example, a count of 2
        // takes one tap.
        for (int i = 1; i < count; i++) {
            click(spec.findViewById(R.id.iv_add));
        }
        click(spec.findViewById(R.id.tv_pay));
        SureOrderActivity order = follow(detail, SureOrderActivity.class);
        row(order.findViewById(R.id.rv_sure_order), 2, 1);
        return order;
    }

    @Test
    public void buyingNowWithWeChatLeavesTheOrderOpenUntilWeChatAnswersPaid() {
        logIn();
        SureOrderActivity order = buyNow("pr-3001", 2);
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        View head = row(rows, 2, 0);
        assertEquals("林小艺", text(head, R.id.tv_name));
        assertEquals("浙江省杭州市西湖区文三路100号", text(head, R.id.tv_address));
        View line = row(rows, 2, 1);
        assertEquals("手拉坯青瓷茶碗", text(line, R.id.tv_shop_title));
        assertEquals("×2", text(line, R.id.tv_shop_count));
        // Two items give ¥336, so each costs ¥168.
        assertEquals("¥336.00", text(order, R.id.tv_total_price));

        click(order.findViewById(R.id.button_sure));
        click(popup().findViewById(R.id.bt_pay));
        // WeChat is not installed here: no answer comes, the order stays open and unpaid
        Host.settle(500);
        assertFalse(order.isFinishing());

        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        answer.onResp(cancelled);
        confirm("支付失败");
        assertFalse(order.isFinishing());
        // A fresh PayResp keeps errCode at 0, which is the SDK's success code, so this answer
        // reports the payment as made and closes the order.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(new PayResp());
        confirm("支付成功");
        assertTrue(order.isFinishing());
    }

    @Test
    public void pointsStepByTheRatioUpToTheCapAndTheTotalTakesOffBothPointsAndCoupon() {
        logIn();
        // 1 point is worth 2 yuan; the cap is 460 / 2 limited to the user's 120 points
        SureOrderActivity order = buyNow("pr-3003", 1);
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        View line = row(rows, 2, 1);
        // One tap adds one step of 2 points, worth 4 yuan: 460 − 4 = 456.
        click(line.findViewById(R.id.iv_add));
        assertEquals("¥456.00", text(order, R.id.tv_total_price));
        line = row(rows, 2, 1);
        ((EditText) line.findViewById(R.id.tv_item_shop_number)).setText("500");
        assertTrue(toastSays("最多可用120积分"));
        assertEquals("120", text(line, R.id.tv_item_shop_number));
        assertEquals("¥220.00", text(order, R.id.tv_total_price));
        click(line.findViewById(R.id.iv_add));
        assertTrue(toastSays("已是可用最大积分"));

        click(line.findViewById(R.id.tv_shop_coupon));
        MyCouponActivity coupons = follow(order, MyCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        assertEquals("全场满300减30", text(row(list, 2, 1), R.id.tv_coupon_explain));
        // a second page is asked for, not the first one again
        coupons.onLoadMore(coupons.findViewById(R.id.refreshLayout));
        assertTrue(toastSays("没有更多了"));
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 2, 1));
        assertTrue(coupons.isFinishing());
        returnResult(order, coupons);
        assertEquals("30.00", text(row(rows, 2, 1), R.id.tv_shop_coupon));
        // The 30.00 coupon on top of the points: 220 − 30 = 190.
        assertEquals("¥190.00", text(order, R.id.tv_total_price));
        click(row(rows, 2, 1).findViewById(R.id.iv_reduce));
        // Reduce steps the points down by 2 to 118, which gives back 4 yuan: 190 + 4 = 194.
        assertEquals("¥194.00", text(order, R.id.tv_total_price));
    }

    @Test
    public void anOrderThatPointsPayInFullIsPaidWithoutAPayApp() {
        logIn();
        SureOrderActivity order = buyNow("pr-3004", 1);
        // ¥58 at 2 yuan a point: 29 points pay it all; a step of 2 from 1 stops at 0
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        ((EditText) row(rows, 2, 1).findViewById(R.id.tv_item_shop_number)).setText("1");
        click(row(rows, 2, 1).findViewById(R.id.iv_reduce));
        assertEquals("0", text(row(rows, 2, 1), R.id.tv_item_shop_number));
        ((EditText) row(rows, 2, 1).findViewById(R.id.tv_item_shop_number)).setText("116");
        assertTrue(toastSays("最多可用29积分"));
        assertEquals("¥0.00", text(order, R.id.tv_total_price));
        click(order.findViewById(R.id.button_sure));
        click(popup().findViewById(R.id.bt_pay));
        confirm("支付成功");
        assertTrue(order.isFinishing());
    }

    @Test
    public void anAddressChangeDropsTheChosenCouponFromTheOrderAsFromItsTotal() {
        logIn();
        SureOrderActivity order = buyNow("pr-3003", 1);
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        click(row(rows, 2, 1).findViewById(R.id.tv_shop_coupon));
        MyCouponActivity coupons = follow(order, MyCouponActivity.class);
        click(row(coupons.findViewById(R.id.rv_coupon), 2, 1));
        returnResult(order, coupons);
        // The coupon at row 1 takes 30 off the ¥460 product.
        assertEquals("¥430.00", text(order, R.id.tv_total_price));
        // The first child of the address row opens the address book; making row 1 the default
        // sends a new address back to the order.
        click(((ViewGroup) row(rows, 2, 0)).getChildAt(0));
        AddressActivity book = follow(order, AddressActivity.class);
        click(row(book.findViewById(R.id.rv_address), 3, 1).findViewById(R.id.ll_default));
        // The total goes back to ¥460 once the new address arrives, so the coupon's 30 is no
        // longer taken off.
        assertTrue(Host.waitFor(() -> text(order, R.id.tv_total_price).equals("¥460.00"), 5000));
        click(order.findViewById(R.id.button_sure));
        click(popup().findViewById(R.id.bt_pay));
        Host.settle(500);
        // the coupon, gone from the order and its total, was not spent on it
        click(row(rows, 2, 1).findViewById(R.id.tv_shop_coupon));
        // Row 1 of the coupon list has to exist again, which shows the coupon is still available.
        row(follow(order, MyCouponActivity.class).findViewById(R.id.rv_coupon), 2, 1);
    }
}
