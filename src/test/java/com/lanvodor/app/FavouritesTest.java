/*
 * Exercises the collection screen against the stub server and the browse history against its saved
 * file. collectFromPage does the goods page's collect step itself: it reads the token back through
 * the page's bridge and posts it straight to the server, so the server-side collection is filled
 * before CollectionActivity is built and loads it. The history test opens goods pages, then checks
 * the list's order and that deleting every row empties both App.history and the file it saves to.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.CollectionActivity;
import com.lanvodor.app.activity.HistoryActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.model.BrowseHistory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user's collection (server side) and the browse history (per-user file). */
public class FavouritesTest extends ServerTestBase {

    /**
     * Reads the goodsName text of each row in on-screen order, so it sees only rows the
     * RecyclerView has laid out.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) out.add(text(row, R.id.goodsName));
        return out;
    }

    /** What the goods page's collect button does: the token from the bridge's getToken, then AddCollectionReq (212). */
    private static void collectFromPage(MLWebActivity page, int goodsId) throws Exception {
        pageCalls(page, "getToken", "{\"userLogin\":true}", "cb");
        // The bridge answers by loading a callback URL into the web view. The JSON string argument
        // sits after ", 0, " and before the final character, so for an ending like ..., 0,
        // "{\"token\":\"t\"}") the substring is the quoted literal and Gson unquotes it to
        // {"token":"t"}.
        String answer = shadowOf(innerWebView(page)).getLastLoadedUrl();
        String result = App.gson.fromJson(answer.substring(answer.indexOf(", 0, ") + 5, answer.length() - 1), String.class);
        String token = JsonParser.parseString(result).getAsJsonObject().get("token").getAsString();
        // The collect request goes straight to the stub's serverpost.php, with the action number
        // as a header and the goods id and token as a JSON body; any reply code other than "200"
        // fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/serverpost.php").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("action", "212");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"goodsid\":" + goodsId + ",\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("200", reply.get("code").getAsString());
    }

    @Test
    public void collectedGoodsAreListedAndRemovingOneRemovesItOnTheServer() throws Exception {
        loginNewUser();
        int user = App.userSession.getUserId();
        collectFromPage(openGoods(4), 4);
        collectFromPage(openGoods(5), 5);
        // Goods 5 was collected after goods 4 and comes first, so the server lists the collection
        // newest first.
        assertEquals(List.of(5, 4), server.getCollection(user));

        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.listView);
        await(() -> rv.getAdapter().getItemCount() == 2);
        List<String> names = names(rv);
        assertEquals(2, names.size());

        // The first row is the newest entry, goods 5, so tapping it must start the goods page with
        // goods 5's URL.
        rv.getChildAt(0).performClick();
        Intent goods = shadowOf(list).getNextStartedActivity();
        assertEquals(goodsUrl(5), goods.getStringExtra("mlUrl"));

        // Toggling the first row removes goods 5. The wait covers both the server call and the
        // adapter dropping the row, after which only the second name seen earlier is left.
        rv.getChildAt(0).findViewById(R.id.toggleSelect).performClick();
        await(() -> server.getCollection(user).equals(List.of(4)) && rv.getAdapter().getItemCount() == 1);
        assertEquals(names.subList(1, 2), names(rv));
    }

    @Test
    public void aCollectionBeyondOnePageIsListedWhole() throws Exception {
        loginNewUser();
        for (int id = 1; id <= 5; id++) collectFromPage(openGoods(id), id);   // one more than a page (4)
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.listView);
        // Waits only for some rows and then requires all five, so the second page, which holds
        // goods 5 alone, must already be in the list by the time anything shows.
        await(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(5, names(rv).size());
    }

    @Test
    public void historyListsVisitedGoodsNewestFirstAndClears() {
        // Goods 1 is opened twice; the history holds it once, at the front, ahead of goods 2.
        openGoods(1);
        openGoods(2);
        openGoods(1);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = history.findViewById(R.id.listView);
        assertEquals(List.of("goods 1", "goods 2"), names(rv));

        // Deletes from the top until the list has no children. Awaiting a condition that is always
        // true lets each click's pending work run before the list is looked at again.
        while (rv.getChildCount() > 0) {
            rv.getChildAt(0).findViewById(R.id.toggleSelect).performClick();
            await(() -> true);
            rows(rv);
        }
        // The deletion must reach both the in-memory App.history and its saved file, which a fresh
        // BrowseHistory reads back as an empty list.
        assertTrue(App.history.getItems().isEmpty());
        BrowseHistory saved = new BrowseHistory();
        saved.load();
        assertEquals(Collections.emptyList(), saved.getItems());
    }
}
