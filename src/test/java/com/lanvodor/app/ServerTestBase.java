/*
 * Shared base for the app's screen tests: it starts one shop server per Robolectric sandbox and
 * points the app's server and pay URLs at it through system properties. It gives subclasses
 * helpers to log in, send requests as the app does, seed server data and read what screens show.
 * Requests run on worker threads through onWorker, while callbacks posted to the main looper run
 * only when a test idles it. await is therefore how every test waits for an answer. The view
 * helpers count only VISIBLE views, and rows lays a RecyclerView out so that its rows exist as
 * children.
 */
package com.lanvodor.app;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.msg.AddConsigneeReq;
import com.lanvodor.app.msg.GetShopCartReq;
import com.lanvodor.app.msg.GetVerificationReq;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.Ponto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Starts the stub shop server once per Robolectric sandbox and points the app at it; screens run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** The stub server the app talks to (one per Robolectric sandbox). */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The static field belongs to the sandbox's class loader, so later test classes in the
        // same sandbox reuse the running server instead of starting another.
        if (server == null) {
            server = ShopServer.start(0);
        }
        // a test run in another sandbox (e.g. another graphics mode) has a server of its own
        System.setProperty(App.SERVER_PROPERTY, server.getUrl());
        // Pay orders go to the same server's unifiedorder path, so the same server answers payment
        // requests too.
        System.setProperty(App.WXPAY_PROPERTY, server.getUrl() + "/pay/unifiedorder");
    }

    /** Idles the main looper until the condition holds; requests answer on worker threads. */
    protected static void await(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time. Each pass runs the main looper's queued
        // tasks, then sleeps 20 ms so that worker threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs whatever was posted alongside the update
        // that made it true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen a test opened, if any; left (back pressed) after the test. */
    protected MainActivity main;

    @After
    public void leaveMain() {
        // Pressing back runs the main screen's own exit path between tests.
        if (main != null) main.onBackPressed();
    }

    /** Starts the activity that the launcher starts (the manifest's MAIN/LAUNCHER one). */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity; its class is loaded by name so that
        // Robolectric can build it with that very intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static void onWorker(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        // join waits at most ten seconds; after that the caller carries on even if the thread is
        // still running.
        t.join(10000);
    }

    /** Sends a request as the app does, on a worker thread; answers the server's reply. */
    static String send(ReqBase req) throws InterruptedException {
        // A one-element array lets the lambda hand its result out. It is still null if the request
        // has not answered by the time join returns.
        String[] reply = new String[1];
        onWorker(() -> reply[0] = HttpSender.executeAnnotated(req));
        return reply[0];
    }

    /** Logs a new account in through UserSession (verify code read from the server); answers its mobile. */
    static String loginNewUser() throws Exception {
        // The number is 139 followed by eight zero-padded digits; for example, 7 gives
        // 13900000007. This makes each call all but sure to get an account not used before.
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        onWorker(() -> {
            GetVerificationReq ask = new GetVerificationReq();
            ask.setMobileno(mobile);
            HttpSender.executeAnnotated(ask);
            VerifyCodeLoginReq login = new VerifyCodeLoginReq();
            login.setMobileno(mobile);
            // The code is read back from the server, so the login goes through the same
            // verify-code request that the app sends.
            login.setVerifcode(server.getVerifyCode(mobile));
            App.userSession.loginWithVerifyCode(login);
        });
        // This is checked after the join: the login ran on the worker thread, and a failure there
        // shows up only as the session not being logged in.
        assertTrue(App.userSession.isLoggedIn());
        return mobile;
    }

    static void loginSeededUser() throws Exception {
        LoginReq req = new LoginReq();
        // This is the server's seeded account; RewardsTest and SignTest rely on its points,
        // vouchers and signed days.
        req.setUsername("13800000000");
        req.setPassword("123456");
        onWorker(() -> App.userSession.loginWithPassword(req));
        assertTrue(App.userSession.isLoggedIn());
    }

    /** Adds an address for the logged-in user as the address screen's request does (setup). */
    static void addAddress(String name, String district, String address) throws Exception {
        AddConsigneeReq req = new AddConsigneeReq();
        // The token and user id come from the current session, so a user must be logged in before
        // this is called.
        req.setToken(App.userSession.getToken());
        req.setUserid(App.userSession.getUserId());
        req.setConsignee(name);
        req.setMobile("13912345678");
        req.setCountry("1");
        req.setProvince("6");
        req.setCity("76");
        req.setDistrict(district);
        req.setAddress(address);
        // The reply is not checked here.
        send(req);
    }

    /** Puts goods in the logged-in user's cart as the goods page's script does; answers the cart. */
    static JsonObject addToCart(int goodsId, int infoId, int number) throws Exception {
        // Posts straight to serverpost.php with the action in a header and a JSON body, as the
        // goods page's script does, without using the app's request classes.
        HttpURLConnection c = (HttpURLConnection) new URL(App.serverUrl + "/serverpost.php").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("action", "addcart");
        c.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("token", App.userSession.getToken());
        body.addProperty("userid", App.userSession.getUserId());
        body.addProperty("goodsid", goodsId);
        body.addProperty("goodsinfoid", infoId);
        body.addProperty("goodsnumber", number);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any code other than "200" fails the test here, so callers get a cart only after a
        // successful add.
        assertEquals("200", reply.get("code").getAsString());
        return reply.getAsJsonObject("data");
    }

    /** The user's cart as the server holds it (GetShopCartReq's data). */
    static JsonObject serverCart() throws Exception {
        GetShopCartReq req = new GetShopCartReq();
        req.setToken(App.userSession.getToken());
        req.setUserid(App.userSession.getUserId());
        // send answers the raw reply text; its data object holds the cart.
        return JsonParser.parseString(send(req)).getAsJsonObject().getAsJsonObject("data");
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        // Answers null when no toast has been shown since ShadowToast was last reset; otherwise it
        // answers the text of the toast's message view.
        return t == null ? null : text(t.getView(), R.id.message);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the shown text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return list;
        }
        if (view instanceof TextView) {
            // Texts are trimmed and blank ones are dropped, so empty views do not shift the
            // indexes callers use.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                list.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list.addAll(texts(group.getChildAt(i)));
            }
        }
        return list;
    }

    /** The shown text view with exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is exact and untrimmed; the search goes depth first and answers the first
        // match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text: the nearest view from it up that handles clicks. */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no text " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static void layOut(View view, int width, int height) {
        // EXACTLY specs fix the size whatever the layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A list's row views, laid out tall enough to hold them all. */
    static List<View> rows(RecyclerView rv) {
        // RecyclerView creates row views only during layout, so the list is laid out tall here so
        // that rows past the first screen are bound as well.
        layOut(rv, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** Writes a picture of one colour as a PNG file; answers the file. */
    static File savePng(File file, int width, int height, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any pixel read back tells the colour; PNG is lossless,
        // so the colour survives the file.
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The list of the selected sort tab of a goods list. */
    static RecyclerView shownList(BrandActivity a) {
        ViewGroup parent = a.findViewById(R.id.listViewParent);
        // Each sort tab has its own list under listViewParent. The first visible child is taken as
        // the selected one, and null is answered if none is visible.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getVisibility() == View.VISIBLE) return (RecyclerView) parent.getChildAt(i);
        }
        return null;
    }

    /** The goods names the shown list holds, in order ("2袋装 | " prefixes dropped). */
    static List<String> goods(BrandActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView list = shownList(a);
        // Answers nothing while the result view is hidden, even if a list is visible.
        if (list == null || a.findViewById(R.id.resultView).getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row holds two goods side by side, and a side that is not visible is skipped.
            for (int side : new int[] {R.id.leftItem, R.id.rightItem}) {
                View item = list.getChildAt(i).findViewById(side);
                if (item != null && item.getVisibility() == View.VISIBLE) {
                    String text = text(item, R.id.text);
                    // indexOf answers -1 when there is no bar, so substring(0) keeps the whole
                    // name; with "2袋装 | X" only X is kept.
                    names.add(text.substring(text.indexOf('|') + 1).trim());
                }
            }
        }
        return names;
    }

    static String goodsUrl(int id) {
        return server.getUrl() + "/goods/" + id + ".html";
    }

    /** Opens a goods page as the goods lists do (extras name, mlUrl, imgUrl, goodsId). */
    static MLWebActivity openGoods(int id) {
        // The extras are those the goods lists send, with goodsId put in as an Integer extra.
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
        // The object the page registered under PontoProtocol is called directly, as the page's
        // script would call it.
        Ponto.PontoProtocol bridge = (Ponto.PontoProtocol) shadowOf(innerWebView(page)).getJavascriptInterface("PontoProtocol");
        bridge.request(method, json, callback);
        // With a condition that is true at once, await simply idles the main looper once, running
        // whatever the call posted.
        await(() -> true);
    }
}
