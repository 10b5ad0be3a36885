/*
 * Opens My Coupons from the profile tab and checks the first coupon's price, rule, validity and
 * "可使用" label. It then checks that toggling the filter clears the old rows at once, even while
 * StandInServer is stopped. Later toggles show the list of one coupon, whose label is gone, and
 * the help icon starts HelpActivity for "coupon".
 */
package cn.tellazo.templates.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.MainActivity;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.mall.OrderTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyCouponActivityTest extends OrderTestBase {

    @Test
    public void myCouponsFromTheProfileShowTheUnusedOnesOrTheExpiredOnes() {
        logIn();
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", MainActivity.PERSON));
        click(page(main, MainActivity.PERSON).getView().findViewById(R.id.ll_coupon));
        MyCouponActivity coupons = follow(main, MyCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        View first = row(list, 2, 0);
        assertEquals("¥5.00", text(first, R.id.tv_coupon_price));
        assertEquals("全场满50减5", text(first, R.id.tv_coupon_explain));
        assertEquals("有效期2026-12-01-2030-12-31", text(first, R.id.tv_coupon_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_coupon_receive).getVisibility());
        assertEquals("可使用", text(first, R.id.tv_coupon_receive));

        // the filter's old rows go at once, even when the new list does not come
        StandInServer.stop();
        click(coupons.findViewById(R.id.tv_un_coupon));
        assertEquals(0, list.getChildCount());
        assertTrue(Host.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // With the server back, a second click on the same toggle brings the two-coupon list
        // again, which shows the failed click still flipped the filter.
        StandInServer.start();
        click(coupons.findViewById(R.id.tv_un_coupon));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));

        click(coupons.findViewById(R.id.tv_un_coupon));
        // The toggle's own text changes to "查看有效优惠券" while the other list is shown, and that list
        // holds one coupon.
        assertEquals("查看有效优惠券", text(coupons, R.id.tv_un_coupon));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1
                && "双十一满200减20".equals(text(row(list, 1, 0), R.id.tv_coupon_explain)), 5000));
        // That list's row hides tv_coupon_receive with GONE, so it takes no space, unlike the
        // "可使用" label on the first list.
        assertEquals(View.GONE, row(list, 1, 0).findViewById(R.id.tv_coupon_receive).getVisibility());

        click(coupons.findViewById(R.id.iv_help));
        Intent help = Host.nextStarted(coupons);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("coupon", help.getStringExtra("key"));
    }
}
