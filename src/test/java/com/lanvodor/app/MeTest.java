/*
 * Tests the me tab of MainActivity logged out and logged in, the login that a protected entry
 * leads to, and ConfigActivity's cache clearing. openMeTab builds a main screen, opens tab 4 and
 * waits for its fragment's view. The logged-in test first creates a user and two unpaid orders on
 * the stub server, so the tab has counts to show. The cache test seeds a keyword file, a cache
 * file and an image in the loader's disk cache, and checks that all are gone only after the dialog
 * is confirmed.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.lanvodor.app.activity.CollectionActivity;
import com.lanvodor.app.activity.ConfigActivity;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.OrderListActivity;
import com.lanvodor.app.msg.GenerateOrderReq;
import com.lanvodor.app.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.lanvodor.app.utils.TabFragments;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MeTest extends ServerTestBase {

    /**
     * Clears TabFragments' cached tabs before each test, so the me tab's fragment is created for
     * the main screen built in that test.
     */
    @Before
    public void freshTabs() {
        TabFragments.clearCachedTabs();
    }

    private MainActivity main;   // not left after the test

    /** Opens the me tab of a new main screen; answers its view. */
    private View openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab4).performClick();
        View[] me = new View[1];
        await(() -> {
            // The fragment is found by the tab's id as its tag, and its view is stored in a
            // one-slot array so the lambda can hand it back.
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.id.tab4));
            return f != null && (me[0] = f.getView()) != null;
        });
        // Drops any activities started while opening, so the next getNextStartedActivity is the
        // one a tap starts.
        shadowOf(main).clearNextStartedActivities();
        return me[0];
    }

    @Test
    public void loggedOutTabShowsLoginEntryThatOpensLogin() {
        View me = openMeTab();
        assertEquals("登录/注册", text(me, R.id.userName));
        // Logged out, the unpaid count stays hidden.
        assertEquals(View.GONE, me.findViewById(R.id.wait_pay_number).getVisibility());
        me.findViewById(R.id.headIcon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionAskedLoggedOutOpensAfterLogin() {
        // Asking for the collection while logged out starts LoginActivity, and that intent is then
        // used to build the login screen.
        openMeTab().findViewById(R.id.myCollection).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        // nanoTime % 90000000 plus 10000000 gives eight digits for a non-negative nanoTime, so the
        // mobile is 139 followed by eight digits and differs from run to run.
        String mobile = "139" + (10000000 + System.nanoTime() % 90000000);
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        login.findViewById(R.id.verifCodeBtn).performClick();
        // The verify code is read from the stub server once it has recorded one for this mobile.
        await(() -> server.getVerifyCode(mobile) != null);
        ((EditText) login.findViewById(R.id.verifCode)).setText(server.getVerifyCode(mobile));
        login.findViewById(R.id.register).performClick();
        await(login::isFinishing);
        // After registering, login finishes and starts CollectionActivity, the screen that was
        // first asked for.
        assertEquals(CollectionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTabShowsNameAndServerOrderCountsAndACountOpensItsList() throws Exception {
        // A new user with goods of two suppliers in the cart orders them: two unpaid orders.
        loginNewUser();
        // Two addToCart calls fill the cart; the order takes every row of the cart list that the
        // second call answers.
        addToCart(1, 11, 1);
        GenerateOrderReq req = new GenerateOrderReq();
        req.setToken(App.userSession.getToken());
        req.setUserid(App.userSession.getUserId());
        List<GenerateOrderReq.Order> rows = new ArrayList<>();
        for (JsonElement row : addToCart(4, 41, 1).getAsJsonArray("cart_list")) {
            GenerateOrderReq.Order o = new GenerateOrderReq.Order();
            o.setCartrecid(row.getAsJsonObject().get("cart_rec_id").getAsString());
            rows.add(o);
        }
        req.setOrder(rows);
        // The order is sent straight to the server, so the tab can only learn the counts by
        // fetching them.
        send(req);

        View me = openMeTab();
        await(() -> me.findViewById(R.id.wait_pay_number).getVisibility() == View.VISIBLE);
        // The name is the mobile masked: 139, four asterisks, then the last four digits.
        assertTrue(text(me, R.id.userName).matches("139\\*{4}\\d{4}"));
        // Two unpaid orders, one per supplier, while the shipped and sign counts stay hidden.
        assertEquals("2", text(me, R.id.wait_pay_number));
        assertEquals(View.GONE, me.findViewById(R.id.wait_to_shipped).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.wait_user_sign).getVisibility());

        me.findViewById(R.id.waitPay).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // The waitPay entry opens the order list with status "1".
        assertEquals("1", list.getStringExtra("status"));
    }

    @Test
    public void clearingCacheEmptiesCachedFilesAfterTheConfirmDialog() throws Exception {
        FileUtils.saveObject(List.of("奶粉"), FileUtils.HISTORY_KEYWORD_FILE);
        // A cache file whose modified time is set a minute back.
        File page = new File(App.getAppContext().getCacheDir(), "page.tmp");
        Files.write(page.toPath(), new byte[]{1, 2, 3});
        page.setLastModified(System.currentTimeMillis() - 60000);
        String imageUrl = App.serverUrl + "/img/blue.png";
        // An image saved under a URL in the image loader's disk cache, so clearing must reach that
        // cache too.
        ImageLoader.getInstance().getDiskCache().save(imageUrl, new ByteArrayInputStream(new byte[]{4, 5}), null);
        File image = ImageLoader.getInstance().getDiskCache().get(imageUrl);
        assertTrue(image.exists());

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.clearCache).performClick();
        // Before the dialog is confirmed, nothing has been cleared.
        assertNotNull(FileUtils.loadObject(List.class, FileUtils.HISTORY_KEYWORD_FILE));
        // OK in the latest dialog runs the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();

        assertNull(FileUtils.loadObject(List.class, FileUtils.HISTORY_KEYWORD_FILE));
        assertFalse(page.exists());
        assertFalse(image.exists());
        assertEquals("清除缓存成功", toastText());
    }
}
