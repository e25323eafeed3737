/*
 * Tests the cart tab of MainActivity against the test server: rows grouped by supplier, selection
 * totals, quantity changes, delete with confirmation, and checkout into OrderConfirmActivity.
 * openCart seeds a new user's cart and showCart opens the tab. showCart waits until the fragment's
 * list holds three cart rows and leaves that fragment's view in cartView, which every helper
 * reads. ListView may wrap the adapter for header views, and the adapter's own first row is a
 * header, so cart row i sits at adapter position i + 1. Cached tab fragments are cleared before
 * each test so the cart fragment is built anew.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.OrderConfirmActivity;
import com.lanvodor.app.msg.GenerateOrderRes;

import com.lanvodor.app.utils.TabFragments;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CartTest extends ServerTestBase {

    @Before
    public void freshTabs() {
        // Drops tab fragments kept from earlier tests, so this test's user gets a newly created
        // cart tab.
        TabFragments.clearCachedTabs();
    }

    // ---- the cart tab

    private View cartView;

    /** A new user with 2 x nuts and 1 x cookies (supplier 1) and 1 x shrimps (supplier 2) opens the cart tab. */
    private void openCart() throws Exception {
        loginNewUser();
        addToCart(1, 11, 2);
        addToCart(2, 21, 1);
        addToCart(4, 41, 1);
        showCart();
    }

    /** Opens the cart tab of the logged-in user, who has 3 rows. */
    private void showCart() {
        // tab3 is the cart tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.id.tab3));
            // cartView is reassigned on every poll, so when the wait ends it holds the current
            // fragment's root view.
            return f != null && f.getView() != null && rowCount(cartView = f.getView()) == 3;
        });
    }

    private static ListAdapter adapter(View cart) {
        ListAdapter a = ((ListView) cart.findViewById(R.id.listView)).getAdapter();
        // A ListView that has header views returns a HeaderViewListAdapter. Unwrapping it gives
        // the cart's own adapter, whose position 0 is the header row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Cart rows (the adapter's first row is the "clear invalid" header). */
    private static int rowCount(View cart) {
        ListAdapter a = adapter(cart);
        // An empty cart shows one row containing a hint view, which counts as zero rows. Otherwise
        // the header is subtracted: an adapter count of 4 gives 3 rows.
        return a == null || a.getCount() == 1 && a.getView(0, null, null).findViewById(R.id.hint) != null ? 0 : a.getCount() - 1;
    }

    private View row(int i) {
        // Passes no convertView to reuse, so each call asks the adapter to build the row, and taps
        // on it act through that row's listeners.
        return adapter(cartView).getView(i + 1, null, (ListView) cartView.findViewById(R.id.listView));
    }

    private String text(int id) {
        return ((TextView) cartView.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // rowCount is evaluated again on every pass of the loop.
        for (int i = 0; i < rowCount(cartView); i++) names.add(text(row(i), R.id.goodsName));
        return names;
    }

    @Test
    public void cartShowsUsersRowsBySupplierAndTotalsTheSelection() throws Exception {
        openCart();
        assertEquals(List.of("混合坚果 500g", "黄油曲奇 400g", "冷冻虾仁 1kg"), names());
        assertEquals("蓝沃达自营", text(row(0), R.id.supplier));
        assertEquals("海外直邮", text(row(2), R.id.supplier));
        assertEquals("2", text(row(0), R.id.goodsCount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartNum).getVisibility());

        // Checking only the nuts row gives ¥118.00 and a count of 2, because the count is in
        // goods, not rows. Select-all adds the cookies and shrimps for ¥285.90 and a count of 2 +
        // 1 + 1 = 4.
        row(0).findViewById(R.id.itemCheck).performClick();
        assertEquals("¥118.00", text(R.id.totalPrice));
        assertEquals("结算(2)", text(R.id.genOrderBtn));
        cartView.findViewById(R.id.selectAll).performClick();
        assertEquals("¥285.90", text(R.id.totalPrice));
        assertEquals("结算(4)", text(R.id.genOrderBtn));
    }

    @Test
    public void aCheckedGroupDoesNotChangeTheTotalOfThePartlyCheckedGroupAfterIt() throws Exception {
        loginNewUser();
        addToCart(4, 41, 1);
        addToCart(1, 11, 1);
        addToCart(2, 21, 1);
        showCart();
        assertEquals(List.of("冷冻虾仁 1kg", "混合坚果 500g", "黄油曲奇 400g"), names());
        // Here supplier 2 is fully checked while supplier 1 is only partly checked.
        row(0).findViewById(R.id.itemCheck).performClick();     // shrimps: the whole of supplier 2
        row(2).findViewById(R.id.itemCheck).performClick();     // cookies, not the nuts before them
        // Only the cookies and shrimps are summed: with the nuts at ¥118.00 from the first test,
        // ¥285.90 − ¥118.00 = ¥167.90.
        assertEquals("¥167.90", text(R.id.totalPrice));
        assertEquals("结算(2)", text(R.id.genOrderBtn));
    }

    @Test
    public void quantityAndDeleteGoToServerAndEmptyCheckoutIsRefused() throws Exception {
        openCart();
        // With nothing checked, checkout is refused with a toast.
        cartView.findViewById(R.id.genOrderBtn).performClick();
        assertEquals("没有选中任何商品", toastText());

        // The quantity change goes through the server, and the count reads 3 only after its
        // answer.
        row(0).findViewById(R.id.addBtn).performClick();
        await(() -> "3".equals(text(row(0), R.id.goodsCount)));

        row(1).findViewById(R.id.delBtn).performClick();
        // Delete asks for confirmation, and the row goes only after OK and the server's answer.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.idOk).performClick();
        await(() -> rowCount(cartView) == 2);
        assertEquals(List.of("混合坚果 500g", "冷冻虾仁 1kg"), names());
        // The server's cart now holds what the screen shows.
        JsonObject cart = serverCart();
        assertEquals(2, cart.getAsJsonArray("cart_list").size());
        assertEquals(3, cart.getAsJsonArray("cart_list").get(0).getAsJsonObject().get("goods_number").getAsInt());

        // A pan added on a goods page meanwhile comes with the answer to a quantity change that arrives
        // while the delete of the shrimps is asked; the shrimps are deleted, not the row now in their place.
        addToCart(7, 71, 1);
        // Add and delete are tapped before either answer arrives, so the refresh to three rows
        // lands while the shrimps' confirmation dialog is still open.
        row(0).findViewById(R.id.addBtn).performClick();
        row(1).findViewById(R.id.delBtn).performClick();
        // OK is tapped only after the refresh, when the tapped index already points at a different
        // row.
        await(() -> rowCount(cartView) == 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();
        await(() -> rowCount(cartView) == 2);
        assertEquals(List.of("混合坚果 500g", "不粘炒锅 32cm"), names());
    }

    @Test
    public void checkoutOfTwoRowsOpensOrderConfirmWithTheirOrder() throws Exception {
        openCart();
        row(0).findViewById(R.id.itemCheck).performClick();
        row(2).findViewById(R.id.itemCheck).performClick();
        cartView.findViewById(R.id.genOrderBtn).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(OrderConfirmActivity.class.getName(), next[0].getComponent().getClassName());
        GenerateOrderRes order = App.gson.fromJson(next[0].getStringExtra("orderData"), GenerateOrderRes.class);
        // Both checked rows are in the order, one entry per supplier.
        assertEquals(2, order.getData().getOrder_info().size());
        // ¥246 equals the select-all total ¥285.90 minus the cookies' ¥39.90, which is ¥285.90 −
        // ¥246.00; so the order is the nuts plus the shrimps.
        assertEquals(246.0, order.getData().getReal_pay_all_fee().doubleValue(), 0.001);

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, next[0]).setup().get();
        List<String> shown = texts(confirm.getWindow().getDecorView());
        // The confirm screen prints the amount as "¥246.0", unlike the cart's two-decimal format.
        assertTrue(shown.toString(), shown.containsAll(List.of("蓝沃达自营", "海外直邮", "混合坚果 500g", "冷冻虾仁 1kg", "¥246.0")));
        // The ordered rows left the cart.
        assertEquals(1, serverCart().getAsJsonArray("cart_list").size());
    }
}
