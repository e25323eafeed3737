/*
 * Drives BrandActivity in its brand list, label list and search modes, and HotProductsActivity,
 * against the stub server's goods. Each screen is built from an intent, and the test waits for the
 * server's answer to show before it taps tabs, rows or keywords. It then checks the goods order
 * and the intent of the goods page that a tap starts. The search test seeds the keyword history
 * file first and reads it back after each search, comparing it with the shown history.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.HotProductsActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsTest extends ServerTestBase {

    /**
     * extras are key/value pairs: an Integer value goes in as an int extra and any other value is
     * cast to String, so ("type", 0, "id", "1") gives an int type and a String id. An odd count
     * runs past the array's end.
     */
    private static BrandActivity open(Object... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BrandActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
    }

    /**
     * Taps the tab at that index in tabList; index 1 is the price tab in these tests.
     */
    private static void tapTab(BrandActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.tabList)).getChildAt(index).performClick();
    }

    @Test
    public void brandListSortsByPriceBothWaysAndGoodsOpenTheirPage() {
        BrandActivity a = open("type", 0, "id", "1", "name", "森林");
        // The default order, by sales, as the stub data ranks these four goods.
        List<String> bySales = Arrays.asList("混合坚果 500g", "黄油曲奇 400g", "夏威夷果 250g", "苏打饼干 1kg");
        await(() -> goods(a).equals(bySales));
        assertEquals("天然食品", text(a, R.id.desc));
        assertEquals(Arrays.asList("销量", "价格", "新品"), texts(a.findViewById(R.id.tabList)));

        // The first tap on the price tab gives one order, and a second tap gives its exact
        // reverse.
        tapTab(a, 1);
        await(() -> goods(a).equals(Arrays.asList("苏打饼干 1kg", "黄油曲奇 400g", "夏威夷果 250g", "混合坚果 500g")));
        tapTab(a, 1);
        await(() -> goods(a).equals(Arrays.asList("混合坚果 500g", "夏威夷果 250g", "黄油曲奇 400g", "苏打饼干 1kg")));

        // Taps the right item of the first shown row, which in the stub data is goods 3, and
        // checks that the page intent carries its URL and id.
        shownList(a).getChildAt(0).findViewById(R.id.rightItem).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MLWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/goods/3.html", page.getStringExtra("mlUrl"));
        assertEquals(3, page.getIntExtra("goodsId", -1));
    }

    @Test
    public void endOfLabelListLoadsTheNextPage() {
        BrandActivity a = open("type", 5, "id", "2", "name", "热卖");
        await(() -> goods(a).size() >= 4);
        RecyclerView list = shownList(a);
        // Scrolling to the end binds the loader row, which asks for the next page (page size 4):
        // its one goods follows the first page's in the list.
        await(() -> {
            // The scroll sits inside the polled condition so it is redone on each check; the
            // adapter's count grows when the next page arrives, and the last position moves with
            // it.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return goods(a).contains("不粘炒锅 32cm");
        });
        assertEquals(Arrays.asList("冷冻虾仁 1kg", "保湿面霜 50ml", "不粘炒锅 32cm"), goods(a));
    }

    @Test
    public void searchListsMatchingGoodsAndKeepsTenNewestKeywords() {
        // Ten saved keywords, with w0 first, fill the history to its limit.
        LinkedList<String> past = new LinkedList<>();
        for (int i = 0; i < 10; i++) past.add("w" + i);
        FileUtils.saveObject(past, "history_keyword.json");
        BrandActivity a = open("type", 4);
        await(() -> texts(a.findViewById(R.id.hotList)).equals(Arrays.asList("坚果", "面霜", "炒锅")));
        assertEquals(past, texts(a.findViewById(R.id.history)));

        ((TextView) a.findViewById(R.id.searchBox)).setText("锅");
        a.findViewById(R.id.searchBtn).performClick();
        await(() -> goods(a).equals(Arrays.asList("不粘炒锅 32cm", "汤锅 24cm")));
        assertEquals("锅", text(a, R.id.searchText));
        // The history expected after searching 锅 has the new keyword in front and the oldest one,
        // w9, dropped, giving [锅, w0 … w8], still ten long.
        List<String> expected = new ArrayList<>(past.subList(0, 9));
        expected.add(0, "锅");
        assertEquals(expected, FileUtils.loadObject(LinkedList.class, "history_keyword.json"));
        assertEquals(expected, texts(a.findViewById(R.id.history)));

        // Back to the search panel: a hot keyword searches itself and moves to the front of the history.
        a.findViewById(R.id.searchText).performClick();
        tapText(a.findViewById(R.id.hotList), "炒锅");
        await(() -> goods(a).equals(Arrays.asList("不粘炒锅 32cm")));
        assertEquals("炒锅", FileUtils.loadObject(LinkedList.class, "history_keyword.json").getFirst());
    }

    @Test
    public void emptySearchIsRefusedAndNoMatchShowsTheHint() {
        BrandActivity a = open("type", 4);
        a.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入搜索关键字", toastText());
        // With an empty box nothing is searched and no keyword file is written, so loading it
        // gives null.
        assertNull(FileUtils.loadObject(LinkedList.class, "history_keyword.json"));

        ((TextView) a.findViewById(R.id.searchBox)).setText("没有这种");
        a.findViewById(R.id.searchBtn).performClick();
        // A keyword that matches nothing shows searchHint and hides resultView.
        await(() -> a.findViewById(R.id.searchHint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.resultView).getVisibility());
    }

    @Test
    public void hotSaleListRanksBestSellersAndOpensTheGoodsPage() {
        HotProductsActivity a = Robolectric.buildActivity(HotProductsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listView);
        // More than two children means the header and at least two goods rows are laid out.
        await(() -> list.getChildCount() > 2);
        // Row 0 is the header; then the goods on sale by sales, most first.
        assertEquals(Arrays.asList("1", "2瓶装 | 薰衣草洗衣液 2kg"),
                texts(list.getChildAt(1)).subList(0, 2));
        // Row 1's first two texts are the rank and the title; row 2 must hold the next seller.
        assertTrue(texts(list.getChildAt(2)).contains("1袋装 | 混合坚果 500g"));
        // Tapping row 1, the best seller, opens goods 9's page.
        list.getChildAt(1).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MLWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("goodsId", -1));
        assertEquals(server.getUrl() + "/goods/9.html", page.getStringExtra("mlUrl"));
    }
}
