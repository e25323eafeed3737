package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.UserProtocolActivity;
import com.lanvodor.app.msg.GetVerificationReq;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.Ponto;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Goods pages in MLWebActivity and the page's calls through the JS bridge (utils.Ponto). */
public class WebTest extends ServerTestBase {

    /** Logs a new account in through UserSession (verify code read from the server). */
    static void loginNewUser() throws Exception {
        String mobile = "136" + String.format("%08d", new Random().nextInt(100000000));
        Thread t = new Thread(() -> {
            GetVerificationReq ask = new GetVerificationReq();
            ask.setMobileno(mobile);
            HttpSender.executeAnnotated(ask);
            VerifyCodeLoginReq login = new VerifyCodeLoginReq();
            login.setMobileno(mobile);
            login.setVerifcode(server.getVerifyCode(mobile));
            App.areaManager.loginWithVerifyCode(login);
        });
        t.start();
        t.join(10000);
        assertTrue(App.areaManager.isLoggedIn());
    }

    static String goodsUrl(int id) {
        return server.getUrl() + "/goods/" + id + ".html";
    }

    /** Opens a goods page as the goods lists do (extras name, mlUrl, imgUrl, goodsId). */
    static MLWebActivity openGoods(int id) {
        Intent intent = new Intent(App.getAppContext(), MLWebActivity.class)
                .putExtra("name", "goods " + id).putExtra("mlUrl", goodsUrl(id))
                .putExtra("imgUrl", server.getUrl() + "/img/orange.png").putExtra("goodsId", Integer.valueOf(id));
        return Robolectric.buildActivity(MLWebActivity.class, intent).setup().get();
    }

    static WebView innerWebView(MLWebActivity page) {
        return page.findViewById(R.id.inner_webView);
    }

    /** What the page's script calls: PontoProtocol.request(method, json, callbackId). */
    static void pageCalls(MLWebActivity page, String method, String json, String callback) {
        Ponto.PontoProtocol bridge = (Ponto.PontoProtocol) shadowOf(innerWebView(page)).getJavascriptInterface("PontoProtocol");
        bridge.request(method, json, callback);
        await(() -> true);
    }

    @Test
    public void goodsPageLoadsItsUrlAndIsRecordedInTheHistory() {
        MLWebActivity page = openGoods(3);
        assertEquals(goodsUrl(3), shadowOf(innerWebView(page)).getLastLoadedUrl());
        assertEquals(Integer.valueOf(3), App.history.getItems().getFirst().getGoods_id());
        assertEquals(goodsUrl(3), App.history.getItems().getFirst().getGoods_url());

        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void addToCartSetsTheCartFlagAndGoToCartShowsTheCartTab() throws Exception {
        loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MLWebActivity page = openGoods(1);
        App.shopCart.setNeedRefresh(false);

        pageCalls(page, "addToCart", "{}", "undefined");
        assertTrue(App.shopCart.isNeedRefresh());

        pageCalls(page, "goToCart", "{}", "undefined");
        assertTrue(((RadioButton) main.findViewById(R.id.tab3)).isChecked());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBridgeAnswersKnownCallsAndRefusesUnknownOnes() {
        MLWebActivity page = openGoods(2);
        pageCalls(page, "isApp", "{}", "cb1");
        assertEquals("javascript:Ponto.response(\"cb1\", 0, \"1\")", shadowOf(innerWebView(page)).getLastLoadedUrl());

        pageCalls(page, "noSuchMethod", "{}", "cb2");
        assertEquals("javascript:Ponto.response(\"cb2\", 1, \"method name:noSuchMethod\")",
                shadowOf(innerWebView(page)).getLastLoadedUrl());

        // share2 shows the share button; its click opens the share sheet
        View right = page.findViewById(R.id.rightBtn);
        assertEquals(View.GONE, right.getVisibility());
        pageCalls(page, "share2", "{\"url\":\"" + goodsUrl(2) + "\",\"title\":\"t\"}", "undefined");
        assertEquals(View.VISIBLE, right.getVisibility());
        page.findViewById(R.id.shareBtn).performClick();
        assertTrue(page.findViewById(R.id.popMenuWeChatShare).isShown());
    }

    @Test
    public void loginCallOpensTheLoginScreen() {
        MLWebActivity page = openGoods(2);
        pageCalls(page, "login", "{}", "undefined");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userProtocolShowsTheAgreementOfItsType() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserProtocolActivity.class)
                .putExtra("type", 2);
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        android.widget.TextView text = page.findViewById(R.id.text);
        assertTrue(text.getText().toString().startsWith("售后政策"));
    }
}
