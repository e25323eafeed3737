/*
 * Drives the order screens against orders the test server holds, made by `placeOrder` with a
 * state, two goods numbers and a quantity. The tests cover list filtering by status code, paying
 * several unpaid orders together, delete and buy-again, signing, logistics and customer service,
 * the detail page, and the order badges on the fourth tab. `openList` builds `OrderListActivity`
 * with a status extra and waits until rows or the empty hint appear. `state` reads an order back
 * from the server, so each test can check that the app's action reached it.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanvodor.app.activity.CustomerServiceActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.OrderConfirmActivity;
import com.lanvodor.app.activity.OrderDetailActivity;
import com.lanvodor.app.activity.OrderListActivity;
import com.lanvodor.app.activity.ShippingInfoActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends ServerTestBase {

    /**
     * Status codes used here are `"0"` for all orders, `"1"` unpaid, `"3"` awaiting signing and
     * `"5"`, which has no orders. Waiting on rows or the hint covers both a filled and an empty
     * answer.
     */
    private static OrderListActivity openList(String status) {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("status", status)).setup().get();
        await(() -> !rows(list).isEmpty() || list.findViewById(R.id.hint).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list's row views, laid out tall enough to hold them all. */
    private static List<View> rows(Activity list) {
        return rows((RecyclerView) list.findViewById(R.id.listView));
    }

    private static String state(String orderSn) {
        // `getOrder` returns null for a deleted order, so this is only called for orders that
        // still exist.
        return server.getOrder(orderSn).get("state").getAsString();
    }

    @Test
    public void listShowsTheServersOrdersByStatusAndPaysUnpaidTogether() throws Exception {
        String mobile = loginNewUser();
        // Two unpaid orders (goods 2 x1, goods 4 x2) and one waiting to ship give three rows under
        // `"0"` and two under `"1"`.
        String unpaid1 = server.placeOrder(mobile, "wait_pay", 2, 21, 1);
        String unpaid2 = server.placeOrder(mobile, "wait_pay", 4, 41, 2);
        server.placeOrder(mobile, "wait_ship", 7, 71, 1);

        OrderListActivity all = openList("0");
        assertEquals(3, rows(all).size());

        OrderListActivity unpaid = openList("1");
        List<View> rows = rows(unpaid);
        assertEquals(2, rows.size());
        // The first unpaid row is the later order, goods 4 x2 at ¥256.00, so rows are newest
        // first.
        assertEquals("海外直邮", text(rows.get(0), R.id.supplier));
        assertEquals("待付款", text(rows.get(0), R.id.status));
        assertEquals("冷冻虾仁 1kg", text(rows.get(0), R.id.goodsName));
        assertEquals("x2", text(rows.get(0), R.id.goodsNum));
        assertEquals("¥256.00", text(rows.get(0), R.id.goodsAmount));
        assertEquals("黄油曲奇 400g", text(rows.get(1), R.id.goodsName));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bottomBar).getVisibility());

        // Select-all checks both unpaid rows: 256.00 + 39.90 = ¥295.90.
        unpaid.findViewById(R.id.selectAll).performClick();
        assertEquals("¥295.90", text(unpaid, R.id.totalPrice));
        // Paying opens `OrderConfirmActivity` for a result, with `orderData` naming both order
        // numbers.
        unpaid.findViewById(R.id.genOrderBtn).performClick();
        Intent confirm = shadowOf(unpaid).getNextStartedActivityForResult().intent;
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        String orderData = confirm.getStringExtra("orderData");
        assertTrue(orderData.contains(unpaid1) && orderData.contains(unpaid2));

        OrderListActivity refund = openList("5");
        assertEquals(View.VISIBLE, refund.findViewById(R.id.hint).getVisibility());
        assertEquals("没有订单记录哦", text(refund, R.id.hint));
    }

    @Test
    public void deleteRemovesTheOrderAndReaddPutsItsGoodsInTheCart() throws Exception {
        String mobile = loginNewUser();
        // The unpaid order is placed last, so it is the first row and the one the delete button
        // removes.
        String kept = server.placeOrder(mobile, "signed", 9, 91, 2);
        String deleted = server.placeOrder(mobile, "wait_pay", 2, 21, 1);
        OrderListActivity list = openList("0");
        // data/OrderStatus's texts are blank, so no status text matches and the row's buttons stay hidden.
        View first = rows(list).get(0);
        assertEquals(View.GONE, first.findViewById(R.id.orderCancel).getVisibility());

        // Deleting drops the row count from 2 to 1 and removes the order from the server.
        first.findViewById(R.id.cancelDeleteBtn).performClick();
        await(() -> rows(list).size() == 1);
        assertEquals("删除订单成功", toastText());
        assertNull(server.getOrder(deleted));

        // Buy-again on the signed order adds its goods (9) to the server cart and leaves the order
        // and its row as they were.
        rows(list).get(0).findViewById(R.id.buyAgainBtn).performClick();
        await(() -> "已成功加入购物车".equals(toastText()));
        assertEquals("signed", state(kept));
        assertEquals(1, rows(list).size());
        assertEquals(9, serverCart().getAsJsonArray("cart_list").get(0).getAsJsonObject().get("goods_id").getAsInt());
    }

    @Test
    public void signingAShippedOrderMovesItToSigned() throws Exception {
        String mobile = loginNewUser();
        String shipped = server.placeOrder(mobile, "wait_sign", 7, 71, 1);
        OrderListActivity list = openList("3");
        // Signing first asks for confirmation; only the dialog's OK sends it, after which the
        // order leaves the status-`"3"` list.
        rows(list).get(0).findViewById(R.id.sign).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认收货？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.idOk).performClick();
        await(() -> rows(list).isEmpty());
        assertEquals("signed", state(shipped));
    }

    @Test
    public void logisticsAndCustomerServiceOpenForTheOrder() throws Exception {
        String mobile = loginNewUser();
        server.placeOrder(mobile, "wait_sign", 7, 71, 1);
        OrderListActivity list = openList("3");
        View row = rows(list).get(0);
        row.findViewById(R.id.customerService).performClick();
        Intent service = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        row.findViewById(R.id.logistics).performClick();
        Intent shipping = shadowOf(list).getNextStartedActivity();
        assertEquals(ShippingInfoActivity.class.getName(), shipping.getComponent().getClassName());
        // Both screens receive the same order id from the row.
        assertEquals(service.getStringExtra("orderId"), shipping.getStringExtra("orderId"));

        // The tracking entries load from the server newest first; the top item hides `line1` and
        // the bottom item hides `line2`, so the timeline stops at both ends.
        ShippingInfoActivity info = Robolectric.buildActivity(ShippingInfoActivity.class, shipping).setup().get();
        ViewGroup items = info.findViewById(R.id.itemList);
        await(() -> items.getChildCount() > 0);
        assertEquals("商品已发货", text(info, R.id.status));
        assertEquals(3, items.getChildCount());
        assertEquals("商品已发货", text(items.getChildAt(0), R.id.desc));
        assertEquals("订单已提交", text(items.getChildAt(2), R.id.desc));
        assertEquals(View.INVISIBLE, items.getChildAt(0).findViewById(R.id.line1).getVisibility());
        assertEquals(View.INVISIBLE, items.getChildAt(2).findViewById(R.id.line2).getVisibility());
    }

    @Test
    public void detailShowsTheOrderFromTheListOrByItsId() throws Exception {
        String mobile = loginNewUser();
        // An address is added first, so the detail can show a receiver.
        addAddress("钱九", "692", "钱九的家");
        String sn = server.placeOrder(mobile, "wait_pay", 9, 91, 3);
        OrderListActivity list = openList("0");
        // Tapping a row opens the detail for a result, passing the order as `orderData`.
        rows(list).get(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        View block = ((ViewGroup) detail.findViewById(R.id.orderBlockList)).getChildAt(0);
        assertEquals("待付款", text(detail, R.id.orderStatus));
        assertEquals("钱九", text(detail, R.id.receiver));
        assertEquals(sn, text(block, R.id.orderSn));
        assertEquals("蓝沃达自营", text(block, R.id.supplier));
        assertEquals("薰衣草洗衣液 2kg", text(block, R.id.goodsName));
        // The `goodsAmount` view inside `orderItem` holds the quantity text, while `goodsNum` in
        // the block holds the bare count.
        assertEquals("x3", text(block.findViewById(R.id.orderItem), R.id.goodsAmount));
        assertEquals("¥35.00", text(block, R.id.fee));
        // `payFee` is 3 x ¥35.00 = ¥105.00.
        assertEquals("¥105.00", text(block, R.id.payFee));
        assertEquals("3", text(block, R.id.goodsNum));

        // Paying: the Alipay stand-in answers unpaid, so the order stays unpaid and the reminder shows.
        detail.findViewById(R.id.genOrderBtn).performClick();
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView content = d == null ? null : d.findViewById(R.id.content);
            return content != null && "请在30分钟内付款".equals(content.getText().toString());
        });
        assertEquals("wait_pay", state(sn));

        // Given only an `orderId`, the detail fetches the order itself; `mainView` becomes visible
        // once that answer is shown.
        String orderId = JsonParser.parseString(open.getStringExtra("orderData")).getAsJsonObject().get("order_id").getAsString();
        OrderDetailActivity byId = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        await(() -> byId.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
        assertEquals(sn, text(((ViewGroup) byId.findViewById(R.id.orderBlockList)).getChildAt(0), R.id.orderSn));
    }

    @Test
    public void badgesCountTheServersOrders() throws Exception {
        String mobile = loginNewUser();
        server.placeOrder(mobile, "wait_pay", 2, 21, 1);
        server.placeOrder(mobile, "wait_pay", 9, 91, 1);
        server.placeOrder(mobile, "wait_sign", 7, 71, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab4).performClick();
        // `tab4`'s views may not exist until the tab shows, so the wait checks for null first.
        await(() -> main.findViewById(R.id.wait_pay_number) != null
                && main.findViewById(R.id.wait_pay_number).getVisibility() == View.VISIBLE);
        // Two `wait_pay` orders and one `wait_sign` order; with no `wait_ship` order, that badge
        // stays hidden.
        assertEquals("2", text(main, R.id.wait_pay_number));
        assertEquals("1", text(main, R.id.wait_user_sign));
        assertEquals(View.GONE, main.findViewById(R.id.wait_to_shipped).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.orderNum).getVisibility());
    }
}
