/*
 * Tests MainActivity's category tab with data from the test server. The tab has three top
 * categories, a left list of second levels each followed by its third levels, and a right list of
 * brands that typeRMain switches to. Taps go through tapText and are followed by settle, because
 * the lists update in posted callbacks. The second test reads the extras handed to BrandActivity:
 * a type of 2, 1, 0 or 4 together with an id, a name or an image URL.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryTest extends ServerTestBase {

    /** Runs what the taps posted, with the next layout pass. */
    private static void settle() {
        // Advancing the main looper's clock by 50 ms also runs callbacks posted with a delay up to
        // that time, which a plain idle would leave pending.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static MainActivity categoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        // The category view may be missing until the fragment's view exists; the wait ends once
        // all three top categories are shown.
        await(() -> main.findViewById(R.id.category) != null && texts(main.findViewById(R.id.category)).size() == 3);
        return main;
    }

    @Test
    public void topCategoryShowsItsOwnLevelsAndBrandsFromServer() {
        MainActivity main = categoryTab();
        assertEquals(List.of("食品", "家居", "美妆"), texts(main.findViewById(R.id.category)));
        View left = main.findViewById(R.id.listView1), right = main.findViewById(R.id.listView2);
        // The first top category is selected: its second levels, each followed by its third levels.
        assertEquals(List.of("零食", "坚果", "饼干", "生鲜", "海鲜"), texts(left));

        tapText(main.findViewById(R.id.category), "家居");
        settle();
        assertEquals(List.of("厨具", "锅具", "清洁", "洗衣液"), texts(left));
        // Switching to brands hides the left list and fills the right list with the selected top
        // category's brands.
        main.findViewById(R.id.typeRMain).performClick();
        settle();
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(List.of("晨光"), texts(right));

        // Each top category keeps the list last shown: 食品 still shows its categories, with its brands behind.
        tapText(main.findViewById(R.id.category), "食品");
        settle();
        // Returning to the first category brings its left list back, which is the list it last
        // showed.
        assertEquals(View.VISIBLE, left.getVisibility());
        main.findViewById(R.id.typeRMain).performClick();
        settle();
        assertEquals(List.of("森林", "海洋"), texts(right));
    }

    @Test
    public void tapsOpenBrandActivityWithTheCategoryOrBrandAndItsType() {
        MainActivity main = categoryTab();
        View left = main.findViewById(R.id.listView1);

        tapText(left, "饼干");
        // getNextStartedActivity consumes the intent, so each later call sees only what started
        // afterwards.
        Intent third = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(2, third.getIntExtra("type", -1));
        assertEquals("112", third.getStringExtra("id"));
        assertEquals("饼干", third.getStringExtra("name"));

        tapText(left, "生鲜");
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(1, second.getIntExtra("type", -1));
        assertEquals("12", second.getStringExtra("id"));

        main.findViewById(R.id.typeRMain).performClick();
        settle();
        tapText(main.findViewById(R.id.listView2), "海洋");
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(0, brand.getIntExtra("type", -1));
        assertEquals("2", brand.getStringExtra("id"));
        // A brand's intent also carries its image URL from the server.
        assertTrue(brand.getStringExtra("imgUrl").endsWith("/img/blue.png"));

        // The brand entry opens BrandActivity in its search type.
        main.findViewById(R.id.brandEntry).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(4, search.getIntExtra("type", -1));
    }
}
