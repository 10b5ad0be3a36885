/*
 * Drives the shipping-address book through Robolectric, opened either from the settings screen or
 * from an order's address header. Each test checks the rows, the toasts and what the order then
 * shows. Navigation goes through the OrderTestBase helpers. follow opens the screen the app just
 * started. row waits until the list holds an exact number of items before it returns one. save
 * taps save on the detail page, waits for that page to finish and hands its result back to the
 * book. The tests expect the book to open with three rows, the first of them marked as default.
 */
package cn.tellazo.templates.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.tellazo.standin.Host;
import cn.tellazo.templates.R;
import cn.tellazo.templates.ui.person.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AddressActivityTest extends OrderTestBase {

    /**
     * Taps the shipping-address entry in settings and builds the screen that tap starts. In this
     * mode a tap on a row does not close the book, as the first test checks.
     */
    private static AddressActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.ll_shipping_address));
        return follow(settings, AddressActivity.class);
    }

    private static void type(AddressDetailActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Saves the address page and hands its result to the book. */
    private static void save(AddressActivity book, AddressDetailActivity page) {
        click(page.findViewById(R.id.bt_save));
        // returnResult reads the result code and intent from the page, so it may run only after
        // the page has finished.
        assertTrue(Host.waitFor(page::isFinishing, 5000));
        assertTrue(toastSays("保存成功"));
        returnResult(book, page);
    }

    @Test
    public void theBookFromSettingsAddsAnAddressFromTheRegionPickerAndEditsIt() {
        logIn();
        AddressActivity book = openFromSettings();
        RecyclerView list = book.findViewById(R.id.rv_address);
        // row(list, 3, 0) returns only once the adapter reports exactly three items, so it also
        // checks the starting count.
        View first = row(list, 3, 0);
        assertEquals("浙江省杭州市西湖区文三路100号", text(first, R.id.tv_address));
        assertTrue(first.findViewById(R.id.iv_default).isSelected());
        // from Settings a tap picks nothing
        click(row(list, 3, 1));
        assertFalse(book.isFinishing());
        // Deleting the third row leaves two. The next row(list, 2, 0) returns only when the
        // adapter reports two items, so it is the check that the delete was applied.
        click(row(list, 3, 2).findViewById(R.id.tv_delete));
        assertTrue(toastSays("删除成功"));
        row(list, 2, 0);

        click(book.findViewById(R.id.tv_add_address));
        AddressDetailActivity add = follow(book, AddressDetailActivity.class);
        type(add, R.id.et_name, "王小陶");
        type(add, R.id.et_mobile, "13700000003");
        click(add.findViewById(R.id.tv_region));
        // Confirming the region dialog without changing it must fill the region field as asserted
        // next. The field separates the parts with spaces, while the saved row later joins them
        // without spaces.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("北京市 北京市 东城区", text(add, R.id.tv_region));
        type(add, R.id.et_detail_address, "东四十条1号");
        // Marks the new address as default, so after saving its row is selected and the old
        // default's row is not.
        click(add.findViewById(R.id.ll_default));
        save(book, add);
        // The two remaining rows plus the new one make three, and the new one is at index 2.
        View added = row(list, 3, 2);
        assertEquals("北京市北京市东城区东四十条1号", text(added, R.id.tv_address));
        assertTrue(added.findViewById(R.id.iv_default).isSelected());
        assertFalse(row(list, 3, 0).findViewById(R.id.iv_default).isSelected());

        click(added.findViewById(R.id.tv_edit));
        AddressDetailActivity edit = follow(book, AddressDetailActivity.class);
        // The edit page fills its fields after it opens, so the name is awaited before it is
        // changed.
        assertTrue(Host.waitFor(() -> text(edit, R.id.et_name).equals("王小陶"), 5000));
        assertEquals("北京市 北京市 东城区", text(edit, R.id.tv_region));
        type(edit, R.id.et_name, "王大陶");
        save(book, edit);
        // The book reloads after the returned result, so the renamed row is awaited instead of
        // read at once.
        assertTrue(Host.waitFor(() -> text(row(list, 3, 2), R.id.tv_name).equals("王大陶"), 5000));
    }

    @Test
    public void anAddressPickedInTheBookReachesTheOrderAndAChangeReloadsIt() {
        logIn();
        // Opens an order for one item of pr-3001; its address header sits in the order list's
        // first row.
        SureOrderActivity order = SureOrderActivityTest.buyNow("pr-3001", 1);
        RecyclerView rows = order.findViewById(R.id.rv_sure_order);
        // the address header, inside the list's header row
        click(((ViewGroup) row(rows, 2, 0)).getChildAt(0));
        AddressActivity book = follow(order, AddressActivity.class);
        RecyclerView list = book.findViewById(R.id.rv_address);
        // deleting the order's default address makes the order load the next one
        click(row(list, 3, 0).findViewById(R.id.tv_delete));
        // The order list kept from before is polled while the book is still on top. The order must
        // pick up the next address by itself after its default is deleted.
        assertTrue(Host.waitFor(() -> text(row(rows, 2, 0), R.id.tv_address).equals("北京市北京市朝阳区建国路88号"), 5000));
        // Only two rows remain after the delete. Opened from an order, a tap on a row picks that
        // address and finishes the book.
        click(row(list, 2, 1));
        assertTrue(book.isFinishing());
        // The picked address replaces the one the order loaded after the delete.
        assertEquals("陈大匠", text(row(rows, 2, 0), R.id.tv_name));
        assertEquals("广东省广州市天河区天河路200号", text(row(rows, 2, 0), R.id.tv_address));
    }

    @Test
    public void withoutAnyAddressTheOrderAsksForOne() {
        logIn();
        AddressActivity book = openFromSettings();
        RecyclerView list = book.findViewById(R.id.rv_address);
        // Always deletes row 0, and each row call first waits for the count left by the previous
        // delete: 3, then 2, then 1.
        for (int left = 3; left > 0; left--) {
            click(row(list, left, 0).findViewById(R.id.tv_delete));
        }
        // With no rows left, the book's empty text must appear among all the texts in its window.
        assertTrue(Host.waitFor(() -> Host.texts(book.getWindow().getDecorView()).contains("暂无收货地址"), 5000));

        SureOrderActivity order = SureOrderActivityTest.buyNow("pr-3001", 1);
        // With no address the order header shows its add tip instead of an address.
        assertEquals(View.VISIBLE, row(order.findViewById(R.id.rv_sure_order), 2, 0).findViewById(R.id.tv_add_tip).getVisibility());
        click(order.findViewById(R.id.button_sure));
        assertTrue(toastSays("请选择地址"));
        // The sure button stops at the toast, so the view that popup() returns holds no payment
        // choice.
        assertNull(popup().findViewById(R.id.ll_wechat_pay));
    }
}
