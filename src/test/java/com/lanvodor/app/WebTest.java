/*
 * Checks the goods page in MLWebActivity and the calls a page makes through the Ponto bridge,
 * using helpers from ServerTestBase. openGoods opens the page for a goods id, goodsUrl gives its
 * address, and pageCalls delivers a bridge call with a method name, JSON argument and callback id.
 * A bridge answer shows up as the last javascript: URL loaded into the inner WebView, which is how
 * the replies are read.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.utils.Ponto;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Goods pages in MLWebActivity and the page's calls through the JS bridge (utils.Ponto). */
public class WebTest extends ServerTestBase {

    @Test
    public void goodsPageLoadsItsUrlAndIsRecordedInTheHistory() {
        MLWebActivity page = openGoods(3);
        assertEquals(goodsUrl(3), shadowOf(innerWebView(page)).getLastLoadedUrl());
        // Opening a goods page puts it first in App.history, with both its id and its url.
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
        // Cleared first so the next assertion proves that addToCart itself set the flag.
        App.shopCart.setNeedRefresh(false);

        pageCalls(page, "addToCart", "{}", "undefined");
        assertTrue(App.shopCart.isNeedRefresh());

        pageCalls(page, "goToCart", "{}", "undefined");
        assertTrue(((RadioButton) main.findViewById(R.id.tab3)).isChecked());
        assertTrue(page.isFinishing());

        // Repeated after returning to the home tab, so goToCart must switch tabs again rather than
        // pass only because tab 3 is already checked.
        main.findViewById(R.id.tab1).performClick();                  // back on 首页, another goods page
        MLWebActivity next = openGoods(2);
        pageCalls(next, "goToCart", "{}", "undefined");
        assertTrue(((RadioButton) main.findViewById(R.id.tab3)).isChecked());
        assertTrue(next.isFinishing());
    }

    @Test
    public void theBridgeAnswersKnownCallsAndRefusesUnknownOnes() {
        MLWebActivity page = openGoods(2);
        pageCalls(page, "isApp", "{}", "cb1");
        // The reply names the callback id, then status 0 and the result "1" for the known call
        // isApp.
        assertEquals("javascript:Ponto.response(\"cb1\", 0, \"1\")", shadowOf(innerWebView(page)).getLastLoadedUrl());

        pageCalls(page, "noSuchMethod", "{}", "cb2");
        // An unknown method gets status 1 and a message naming it, still addressed to its callback
        // id.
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

}
