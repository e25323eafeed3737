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
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.OrderConfirmActivity;
import com.lanvodor.app.msg.GenerateOrderRes;
import com.lanvodor.app.msg.GetShopCartReq;
import com.lanvodor.app.msg.GetVerificationReq;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.TabFragments;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ServerTestBase {

    @Before
    public void freshTabs() {
        TabFragments.clearCachedTabs();
    }

    /** Logs a new account in through UserSession (verify code read from the server). */
    static void loginNewUser() throws Exception {
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        onWorker(() -> {
            GetVerificationReq ask = new GetVerificationReq();
            ask.setMobileno(mobile);
            HttpSender.executeAnnotated(ask);
            VerifyCodeLoginReq login = new VerifyCodeLoginReq();
            login.setMobileno(mobile);
            login.setVerifcode(server.getVerifyCode(mobile));
            App.areaManager.loginWithVerifyCode(login);
        });
        assertTrue(App.areaManager.isLoggedIn());
    }

    /** Puts goods in the logged-in user's cart as the goods page's script does; answers the cart. */
    static JsonObject addToCart(int goodsId, int infoId, int number) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App.serverUrl + "/serverpost.php").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("action", "addcart");
        c.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("token", App.areaManager.getToken2());
        body.addProperty("userid", App.areaManager.getUserId());
        body.addProperty("goodsid", goodsId);
        body.addProperty("goodsinfoid", infoId);
        body.addProperty("goodsnumber", number);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("200", reply.get("code").getAsString());
        return reply.getAsJsonObject("data");
    }

    /** The user's cart as the server holds it (GetShopCartReq's data). */
    static JsonObject serverCart() throws Exception {
        String[] reply = new String[1];
        onWorker(() -> {
            GetShopCartReq req = new GetShopCartReq();
            req.setToken(App.areaManager.getToken2());
            req.setUserid(App.areaManager.getUserId());
            reply[0] = HttpSender.executeAnnotated(req);
        });
        return JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("data");
    }

    static void onWorker(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join(10000);
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    // ---- the cart tab

    private MainActivity main;
    private View cartView;

    /** A new user with 2 x nuts and 1 x cookies (supplier 1) and 1 x shrimps (supplier 2) opens the cart tab. */
    private void openCart() throws Exception {
        loginNewUser();
        addToCart(1, 11, 2);
        addToCart(2, 21, 1);
        addToCart(4, 41, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.id.tab3));
            return f != null && f.getView() != null && rowCount(cartView = f.getView()) == 3;
        });
    }

    private static ListAdapter adapter(View cart) {
        ListAdapter a = ((ListView) cart.findViewById(R.id.listView)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Cart rows (the adapter's first row is the "clear invalid" header). */
    private static int rowCount(View cart) {
        ListAdapter a = adapter(cart);
        return a == null || a.getCount() == 1 && a.getView(0, null, null).findViewById(R.id.hint) != null ? 0 : a.getCount() - 1;
    }

    private View row(int i) {
        return adapter(cartView).getView(i + 1, null, (ListView) cartView.findViewById(R.id.listView));
    }

    private String text(int id) {
        return ((TextView) cartView.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rowCount(cartView); i++) names.add(((TextView) row(i).findViewById(R.id.goodsName)).getText().toString());
        return names;
    }

    @Test
    public void cartShowsUsersRowsBySupplierAndTotalsTheSelection() throws Exception {
        openCart();
        assertEquals(List.of("混合坚果 500g", "黄油曲奇 400g", "冷冻虾仁 1kg"), names());
        assertEquals("蓝沃达自营", ((TextView) row(0).findViewById(R.id.supplier)).getText().toString());
        assertEquals("海外直邮", ((TextView) row(2).findViewById(R.id.supplier)).getText().toString());
        assertEquals("2", ((TextView) row(0).findViewById(R.id.goodsCount)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartNum).getVisibility());

        row(0).findViewById(R.id.itemCheck).performClick();
        assertEquals("¥118.00", text(R.id.totalPrice));
        assertEquals("结算(2)", text(R.id.genOrderBtn));
        cartView.findViewById(R.id.selectAll).performClick();
        assertEquals("¥285.90", text(R.id.totalPrice));
        assertEquals("结算(4)", text(R.id.genOrderBtn));
        main.onBackPressed();
    }

    @Test
    public void quantityAndDeleteGoToServerAndEmptyCheckoutIsRefused() throws Exception {
        openCart();
        cartView.findViewById(R.id.genOrderBtn).performClick();
        assertEquals("没有选中任何商品", toastText());

        row(0).findViewById(R.id.addBtn).performClick();
        await(() -> "3".equals(((TextView) row(0).findViewById(R.id.goodsCount)).getText().toString()));

        row(1).findViewById(R.id.delBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.idOk).performClick();
        await(() -> rowCount(cartView) == 2);
        assertEquals(List.of("混合坚果 500g", "冷冻虾仁 1kg"), names());
        // The server's cart now holds what the screen shows.
        JsonObject cart = serverCart();
        assertEquals(2, cart.getAsJsonArray("cart_list").size());
        assertEquals(3, cart.getAsJsonArray("cart_list").get(0).getAsJsonObject().get("goods_number").getAsInt());
        main.onBackPressed();
    }

    @Test
    public void checkoutOfTwoRowsOpensOrderConfirmWithTheirOrder() throws Exception {
        openCart();
        row(0).findViewById(R.id.itemCheck).performClick();
        row(2).findViewById(R.id.itemCheck).performClick();
        cartView.findViewById(R.id.genOrderBtn).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(OrderConfirmActivity.class.getName(), next[0].getComponent().getClassName());
        GenerateOrderRes order = App.gson.fromJson(next[0].getStringExtra("orderData"), GenerateOrderRes.class);
        assertEquals(2, order.getData().getOrder_info().size());
        assertEquals(246.0, order.getData().getReal_pay_all_fee().doubleValue(), 0.001);

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, next[0]).setup().get();
        List<String> shown = StartApp.texts(confirm.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("蓝沃达自营", "海外直邮", "混合坚果 500g", "冷冻虾仁 1kg", "¥246.0")));
        // The ordered rows left the cart.
        assertEquals(1, serverCart().getAsJsonArray("cart_list").size());
        main.onBackPressed();
    }
}
