/*
 * Tests the product page: what it shows for a product from the server, the screens and extras its
 * links send, the rules of the spec picker, collecting, coupons, and the login prompt a guest
 * gets. Pages are built through open, which waits for the title and then settles so the later
 * loads can arrive too. Where a route's screen is absent from the build, placeholderRoute puts a
 * plain Activity entry into ARouter's route table by reflection, so the intent started there can
 * still be read. Tests that call logIn act as a signed-in user; the rest run as a guest.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.tellazo.AppTestBase;
import cn.tellazo.basiclib.widget.tagflowlayout.TagFlowLayout;
import cn.tellazo.standin.Host;
import cn.tellazo.standin.StandInServer;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

public class ShopDetailActivityTest extends AppTestBase {

    @Test
    public void aProductFromTheListShowsItsPageAndItsLinksOpenTheirScreens() {
        // A keyword search for 青瓷 gives two cards; tapping the first routes to the product page.
        SearchResultActivity list = Robolectric.buildActivity(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity.class).putExtra("inType", 3).putExtra("searchContent", "青瓷")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_search_result);
        assertTrue(Host.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        // Drains the main looper so the rows are laid out before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent route = Host.nextStarted(list);
        assertEquals(ShopDetailActivity.class.getName(), route.getComponent().getClassName());
        // The page is built from the routed intent, so it loads whatever uuid the list sent.
        ShopDetailActivity detail = open(route);

        assertEquals("手拉坯青瓷茶碗", text(detail, R.id.tv_shop_title));
        assertEquals("168.00", text(detail, R.id.tv_shop_price));
        // The original price carries a currency sign, while the current price is shown as a bare
        // number.
        assertEquals("¥198.00", text(detail, R.id.tv_shop_origin_price));
        assertEquals("月销42", text(detail, R.id.tv_shop_sale_count));
        assertEquals("18人收藏", text(detail, R.id.tv_shop_collect_count));
        assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
        assertEquals("包邮", text(detail, R.id.tv_freight));
        // Two coupon tags show for pr-3001; pr-3003 and pr-3002 show one and none in the last
        // test.
        assertEquals(2, ((TagFlowLayout) detail.findViewById(R.id.fl_coupon)).getChildCount());
        assertEquals("商品评价（3）", text(detail, R.id.tv_shop_evaluate_count));
        assertEquals("釉色温润，手感很好", text(detail, R.id.tv_comment_content));
        assertEquals("陶艺王师傅", text(detail, R.id.tv_store_name));
        // This test never logs in, and the cart badge stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_goods_num).getVisibility());

        click(detail.findViewById(R.id.tv_look_all));
        route = Host.nextStarted(detail);
        assertEquals(EvaluateListActivity.class.getName(), route.getComponent().getClassName());
        // Seeing all reviews opens the review list with the product's uuid.
        assertEquals("pr-3001", route.getStringExtra("uuid"));
        click(detail.findViewById(R.id.ll_in_store));
        route = Host.nextStarted(detail);
        assertEquals(SearchResultActivity.class.getName(), route.getComponent().getClassName());
        // inType 4 together with the seller's uuid opens the result list on that store's products.
        assertEquals(4, route.getIntExtra("inType", -1));
        assertEquals("u-2001", route.getStringExtra("seller_uuid"));

        // the cart needs a login
        click(detail.findViewById(R.id.ll_car));
        // A guest tapping the cart gets a dialog, and no screen is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Host.nextStarted(detail));
    }

    @Test
    public void aChosenSpecGoesIntoTheCartAndTheBadgeCountsTheCartsLinesPerSeller() throws Exception {
        logIn();
        // The cart route gets a plain Activity so that the cart tap further down can be followed.
        placeholderRoute("/mall/car");
        ShopDetailActivity detail = open("pr-3001");
        TextView badge = detail.findViewById(R.id.tv_goods_num);
        // the seed cart holds lines of two sellers
        assertTrue(Host.waitFor(() -> badge.getText().toString().equals("2"), 5000));
        click(detail.findViewById(R.id.ll_select_spec));
        View spec = popup();
        // Picks the second spec and adds it from the picker; the success toast is the first toast.
        click(((TagFlowLayout) spec.findViewById(R.id.tl_spec)).getChildAt(1));
        click(spec.findViewById(R.id.tv_add_car));
        assertTrue(Host.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Adding again from the page once a spec is chosen raises a second toast, and the badge
        // then still reads 2.
        click(detail.findViewById(R.id.tv_add_car));
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2, 5000));
        Host.settle(300);
        assertEquals("2", badge.getText().toString());

        Intent[] sent = new Intent[1];
        // The service tap is repeated inside the wait until it starts something, because a single
        // tap may come before the page is ready for it.
        assertTrue(Host.waitFor(() -> {
            click(detail.findViewById(R.id.ll_service));
            return (sent[0] = Host.nextStarted(detail)) != null;
        }, 5000));
        assertEquals("陶艺王师傅", sent[0].getStringExtra("title"));
        // The chat screen gets the store's name as title and its chat target id.
        assertEquals("rc-2001", sent[0].getStringExtra("targetId"));
        assertEquals(1, sent[0].getIntExtra("mType", -1));
        assertEquals(0, sent[0].getIntExtra("in_type", -1));
        // The seller goes along as JSON in the model extra; only its user_uuid is checked.
        assertTrue(sent[0].getStringExtra("model").contains("\"user_uuid\":\"u-2001\""));
        click(detail.findViewById(R.id.ll_car));
        // With the route entry from placeholderRoute, the cart tap starts a plain Activity.
        assertEquals(Activity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
        click(detail.findViewById(R.id.iv_share));
        // Share opens a popup window instead of a screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // a third seller's product adds a third one
        ShopDetailActivity other = open("pr-3003");
        TextView otherBadge = other.findViewById(R.id.tv_goods_num);
        assertTrue(Host.waitFor(() -> otherBadge.getText().toString().equals("2"), 5000));
        // Tapping add without a spec opens the picker; choosing a spec and adding from the picker
        // adds the line.
        click(other.findViewById(R.id.tv_add_car));
        click(((TagFlowLayout) popup().findViewById(R.id.tl_spec)).getChildAt(0));
        click(popup().findViewById(R.id.tv_add_car));
        // A third seller in the cart makes the badge read 3.
        assertTrue(Host.waitFor(() -> otherBadge.getText().toString().equals("3"), 5000));
    }

    @Test
    public void addAndBuyWantASpecAndTheQuantityStaysAtLeastOne() throws Exception {
        // No logIn here: the order route is still reached once a spec is chosen.
        placeholderRoute("/mall/sure_order");
        ShopDetailActivity detail = open("pr-3001");
        click(detail.findViewById(R.id.tv_pay));
        // Buying without a spec toasts and opens the picker, which popup() then returns.
        assertEquals("请先选择商品规格！", ShadowToast.getTextOfLatestToast());
        View spec = popup();
        assertEquals("库存20件", text(spec, R.id.tv_shop_stock));
        assertEquals("¥168.00", text(spec, R.id.tv_shop_price));
        // The count starts at 1 and cannot go lower; the tap only toasts.
        click(spec.findViewById(R.id.iv_reduce));
        assertEquals("再减就没啦！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(spec, R.id.tv_count));
        click(spec.findViewById(R.id.iv_add));
        // The count can be raised before any spec is chosen.
        assertEquals("2", text(spec, R.id.tv_count));
        click(spec.findViewById(R.id.tv_add_car));
        assertEquals("请先选择商品规格！", ShadowToast.getTextOfLatestToast());
        click(spec.findViewById(R.id.tv_pay));
        // Four toasts so far: pay on the page, reduce, add to cart and pay in the picker; the
        // three without a spec are refused.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(Host.nextStarted(detail));

        click(((TagFlowLayout) spec.findViewById(R.id.tl_spec)).getChildAt(1));
        // The second spec has its own stock and price, which replace the ones shown before.
        assertEquals("库存5件", text(spec, R.id.tv_shop_stock));
        assertEquals("¥320.00", text(spec, R.id.tv_shop_price));
        click(spec.findViewById(R.id.tv_pay));
        Intent order = Host.nextStarted(detail);
        assertEquals("pr-3001", order.getStringExtra("product_uuid"));
        assertEquals("st-3001-2", order.getStringExtra("standard_uuid"));
        // The count of 2 set before the spec was chosen is kept in the order.
        assertEquals(2, order.getIntExtra("count", -1));
        assertEquals("", order.getStringExtra("user_coupon_uuid"));
        // the picker opens again with the count that is sent
        click(detail.findViewById(R.id.ll_select_spec));
        assertEquals("2", text(popup(), R.id.tv_count));
    }

    @Test
    public void aCollectTappedBeforeTheProductCameDoesNothing() {
        logIn();
        // The server is down while the page opens, so the product never loads.
        StandInServer.stop();
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopDetailActivity.class).putExtra("uuid", "pr-3001")).setup().get();
        Host.settle(300);
        // The server is back before the tap, so the missing product alone must keep the collect
        // from taking effect.
        StandInServer.start();
        click(detail.findViewById(R.id.ll_collect));
        Host.settle(500);
        // The collect icon stays off.
        assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void aGuestWhoLogsInFromTheProductReachesItsService() {
        // Keeps the controller so the page can be paused and resumed after logging in.
        ActivityController<ShopDetailActivity> page = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("uuid", "pr-3001")).setup();
        ShopDetailActivity detail = page.get();
        assertTrue(Host.waitFor(() -> text(detail, R.id.tv_shop_title).length() > 0, 5000));
        click(detail.findViewById(R.id.ll_service));
        // As a guest the service tap brings up the login dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        logIn();
        // After logIn the page is paused and resumed before the service tap is expected to start a
        // screen.
        page.pause().resume();
        assertTrue(Host.waitFor(() -> {
            click(detail.findViewById(R.id.ll_service));
            return Host.nextStarted(detail) != null;
        }, 5000));
    }

    @Test
    public void collectingAProductCountsItAndTheServerKeepsIt() {
        logIn();
        ShopDetailActivity detail = open("pr-3001");
        click(detail.findViewById(R.id.ll_collect));
        // Collecting raises the count from 18 to 19 and selects the icon.
        assertTrue(Host.waitFor(() -> text(detail, R.id.tv_shop_collect_count).equals("19人收藏"), 5000));
        assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());

        // A new page loads the collected state from the server, so it opens selected at 19.
        ShopDetailActivity again = open("pr-3001");
        assertTrue(again.findViewById(R.id.iv_collect).isSelected());
        assertEquals("19人收藏", text(again, R.id.tv_shop_collect_count));
        click(again.findViewById(R.id.ll_collect));
        // Collecting again removes it, and the count goes back to 18.
        assertTrue(Host.waitFor(() -> text(again, R.id.tv_shop_collect_count).equals("18人收藏"), 5000));
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void aClaimedCouponShowsAsClaimed() {
        logIn();
        ShopDetailActivity detail = open("pr-3001");
        click(detail.findViewById(R.id.ll_receive_coupon));
        RecyclerView coupons = popup().findViewById(R.id.rv_list_coupon);
        // Three coupons are offered in the popup; the first is claimed.
        assertEquals(3, coupons.getAdapter().getItemCount());
        TextView claim = coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_coupon_receive);
        assertEquals("立即领取", claim.getText().toString());
        // The validity text joins the two dates with a hyphen after the label.
        assertEquals("有效期2026-12-01-2027-01-31", text(coupons.findViewHolderForAdapterPosition(0).itemView, R.id.tv_coupon_time));
        click(claim);
        assertTrue(Host.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Settles so the claim has finished before the popup is closed.
        Host.settle(300);
        click(popup().findViewById(R.id.iv_close));

        // Reopening loads the coupons again: the claimed one is disabled and the second is still
        // offered.
        click(detail.findViewById(R.id.ll_receive_coupon));
        RecyclerView reloaded = popup().findViewById(R.id.rv_list_coupon);
        TextView claimed = reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_coupon_receive);
        assertEquals("已领取", claimed.getText().toString());
        assertFalse(claimed.isEnabled());
        assertEquals("立即领取", text(reloaded.findViewHolderForAdapterPosition(1).itemView, R.id.tv_coupon_receive));
    }

    @Test
    public void freightPointsCouponsAndReviewsShowOnlyWhenThereAreAny() {
        // pr-3003 has one coupon, a freight of 12.00 and points that can be spent as money, so the
        // points row and its divider show.
        ShopDetailActivity pot = open("pr-3003");
        assertEquals(1, ((TagFlowLayout) pot.findViewById(R.id.fl_coupon)).getChildCount());
        assertEquals("¥12.00", text(pot, R.id.tv_freight));
        assertEquals("500积分抵5.00元", text(pot, R.id.tv_shop_integral));
        assertEquals(View.VISIBLE, pot.findViewById(R.id.ll_is_integral).getVisibility());
        assertEquals(View.VISIBLE, pot.findViewById(R.id.tv_line).getVisibility());

        // pr-3002 has no coupons, no points and no reviews, so those rows are hidden and the
        // comment text reads 暂无评论.
        ShopDetailActivity fan = open("pr-3002");
        assertEquals(View.GONE, fan.findViewById(R.id.ll_is_coupon).getVisibility());
        assertEquals(View.GONE, fan.findViewById(R.id.ll_is_integral).getVisibility());
        assertEquals(View.GONE, fan.findViewById(R.id.tv_line).getVisibility());
        assertEquals("¥15.00", text(fan, R.id.tv_freight));
        assertEquals("暂无评论", text(fan, R.id.tv_comment_content));
        assertEquals(View.GONE, fan.findViewById(R.id.ll_evaluate_info).getVisibility());
    }

    private static ShopDetailActivity open(String uuid) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("uuid", uuid));
    }

    /** Opens the product page and waits for the product and its coupons. */
    private static ShopDetailActivity open(Intent intent) {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> text(detail, R.id.tv_shop_title).length() > 0, 5000));
        // A title does not mean the later loads such as coupons are done, so a fixed settle
        // follows it.
        Host.settle(300);
        return detail;
    }

    private static String text(Activity activity, int id) {
        // Casts straight to TextView, so only text views can be read this way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives a route whose screen is not in the build yet a plain activity, so that the intent the
     * app sends there (its extras) can be read.
     */
    @SuppressWarnings("unchecked")
    private static void placeholderRoute(String path) throws Exception {
        // The route table is the static field routes of ARouter's Warehouse, reached by reflection
        // because it is not public. The group is the path's first segment, so "/mall/car" gives
        // "mall".
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path,
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
    }
}
