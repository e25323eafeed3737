/*
 * Covers paying from the order confirm page. `openConfirm` logs in a new user and optionally adds
 * an address and a voucher. It puts nuts in the cart, asks the server for a generated order
 * through `GenerateOrderReq`, remembers the order number and opens `OrderConfirmActivity` with
 * that reply as `ORDER_DATA`. `PayTask`'s answer is set per test and reset after each, so unless a
 * test sets it, payment comes back unpaid. The tests check the signed Alipay order string, the
 * paid path and points, the voucher discount, WeChat's unified order in cents, and refusal without
 * an address.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.OrderConfirmActivity;
import com.lanvodor.app.activity.PaySuccessActivity;
import com.lanvodor.app.msg.GenerateOrderReq;
import com.lanvodor.app.msg.GenerateOrderRes;
import com.lanvodor.app.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends ServerTestBase {

    private String orderSn;

    @After
    public void unpaidAgain() {
        // Restores `PayTask`'s default answer so a paid answer set by one test does not carry into
        // the next.
        PayTask.setAnswer(null);
    }

    /**
     * A new user (with an address or not) orders 1 x nuts (59.00), or, given a voucher of 10 off 99,
     * 2 x nuts (118.00); the confirm page shows that order.
     */
    private String mobile;
    /**
     * Kept so a test can recreate the confirm screen.
     */
    private ActivityController<OrderConfirmActivity> screen;

    private OrderConfirmActivity openConfirm(boolean withAddress, boolean withVoucher) throws Exception {
        mobile = loginNewUser();
        if (withAddress) addAddress("李四", "692", "天河路2号");
        if (withVoucher) server.rewards().giveVoucher(mobile);
        // With a voucher the quantity is 2, so ¥118.00 reaches the ¥99 threshold.
        JsonObject row = addToCart(1, 11, withVoucher ? 2 : 1).getAsJsonArray("cart_list").get(0).getAsJsonObject();
        GenerateOrderReq.Order o = new GenerateOrderReq.Order();
        o.setCartrecid(row.get("cart_rec_id").getAsString());
        GenerateOrderReq gen = new GenerateOrderReq();
        gen.setOrder(List.of(o));
        gen.setToken(App.userSession.getToken());
        gen.setUserid(App.userSession.getUserId());
        String reply = send(gen);
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        // `order_info` is keyed by order number; the only key is this order's.
        orderSn = data.getAsJsonObject("order_info").keySet().iterator().next();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra(OrderConfirmActivity.ORDER_DATA, App.gson.fromJson(reply, GenerateOrderRes.class).toJson());
        screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
        return screen.get();
    }

    private String orderField(String key) {
        JsonObject o = server.getOrder(orderSn);
        // Returns null for an absent field, such as `trade` before payment starts.
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Searches every text in the dialog's view tree, not only its content view.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void alipayGetsOrderSignedByConfigKeyAndUnpaidAnswerLeavesOrderUnpaid() throws Exception {
        OrderConfirmActivity confirm = openConfirm(true, false);
        String before = PayTask.getLastOrderInfo();
        confirm.findViewById(R.id.buyNow).performClick();
        // `!=` compares references, so any new order string from a new call counts, even one equal
        // in text.
        await(() -> PayTask.getLastOrderInfo() != before && dialogShows("请在30分钟内付款"));

        String payInfo = PayTask.getLastOrderInfo();
        assertTrue(payInfo, payInfo.contains("out_trade_no=\"" + orderField("trade") + "\"") && payInfo.contains("total_fee=\"59.00\""));
        // The signature is the URL-encoded Base64 value after `&sign="` (7 characters) up to the
        // next quote; the signed text is everything before `&sign`.
        int at = payInfo.indexOf("&sign=\"");
        String sign = URLDecoder.decode(payInfo.substring(at + 7, payInfo.indexOf('"', at + 7)), StandardCharsets.UTF_8);
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(server.getAlipayPublicKey());
        verify.update(payInfo.substring(0, at).getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
        assertEquals("wait_pay", orderField("state"));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // Made again (turned, or its process ended): the confirm answer it keeps (@Lazy) is restored.
        Field kept = OrderConfirmActivity.class.getDeclaredField("confirmRes");
        kept.setAccessible(true);
        assertNotNull(kept.get(confirm));
        String answer = App.gson.toJson(kept.get(confirm));
        screen.recreate();
        assertEquals(answer, App.gson.toJson(kept.get(screen.get())));
    }

    @Test
    public void paidAnswerOpensPaySuccessAndServerMarksOrderPaid() throws Exception {
        OrderConfirmActivity confirm = openConfirm(true, false);
        int points = server.rewards().getPoints(mobile);
        // A `resultStatus` of 9000 is the paid answer.
        PayTask.setAnswer("resultStatus={9000};memo={};result={}");
        confirm.findViewById(R.id.buyNow).performClick();
        // A one-element array lets the lambda hand the started intent back to the test.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        await(() -> "wait_ship".equals(orderField("state")));
        assertEquals(points + 59, server.rewards().getPoints(mobile));   // a point a yuan of the paid order

        PaySuccessActivity succ = Robolectric.buildActivity(PaySuccessActivity.class, next[0]).setup().get();
        List<String> shown = texts(succ.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("支付宝", "¥59.00", orderField("trade"))));
    }

    @Test
    public void checkedVoucherLowersTheFeeAndTheAlipayAmount() throws Exception {
        OrderConfirmActivity confirm = openConfirm(true, true);
        View coupon = ((ViewGroup) confirm.findViewById(R.id.couponParent)).getChildAt(0);
        assertEquals("新人专享券满99元可用", text(coupon, R.id.text));
        // Checking the voucher takes 10 off 118.00, leaving ¥108.00 both on screen and in Alipay's
        // `total_fee`.
        coupon.performClick();
        assertEquals("¥108.00", text((View) confirm.findViewById(R.id.buyNow).getParent(), R.id.fee));   // the bottom bar's
        String before = PayTask.getLastOrderInfo();
        confirm.findViewById(R.id.buyNow).performClick();
        await(() -> PayTask.getLastOrderInfo() != before);
        assertTrue(PayTask.getLastOrderInfo(), PayTask.getLastOrderInfo().contains("total_fee=\"108.00\""));
    }

    @Test
    public void wechatPayAsksUnifiedOrderInCentsAndUnpaidAnswerComesBack() throws Exception {
        OrderConfirmActivity confirm = openConfirm(true, false);
        // `itemRow2` selects WeChat pay before buying.
        confirm.findViewById(R.id.itemRow2).performClick();
        confirm.findViewById(R.id.buyNow).performClick();
        await(() -> orderField("trade") != null && server.getWxPayOrder(orderField("trade")) != null);
        Map<String, String> unified = server.getWxPayOrder(orderField("trade"));
        // ¥59.00 is sent as 5900 cents.
        assertEquals("5900", unified.get("total_fee"));

        // The WeChat stand-in answers "not paid" through the app's entry activity.
        Intent[] entry = new Intent[1];
        // The unpaid answer arrives by starting `WXPayEntryActivity` from the application context.
        await(() -> (entry[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), entry[0].getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, entry[0]).setup();
        await(() -> dialogShows("请在30分钟内付款"));
        assertEquals("wait_pay", orderField("state"));
    }

    @Test
    public void confirmWithoutAddressIsRefused() throws Exception {
        OrderConfirmActivity confirm = openConfirm(false, false);
        confirm.findViewById(R.id.buyNow).performClick();
        assertEquals("没有指定收货地址", toastText());
        // The refusal happens before any trade is made, so the order has no `trade` field.
        assertNull(orderField("trade"));
    }
}
