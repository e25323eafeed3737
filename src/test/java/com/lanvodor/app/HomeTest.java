/*
 * Tests MainActivity's home tab: the feed of the first category page, its next-page load and pull
 * to refresh, goods taps, tab switches and row recycling. openHome builds the activity and waits
 * for the feed to match FEED_TYPES, and the other helpers read that feed through section() and
 * feed(). Because Robolectric's main looper is paused, settle advances it by 500 ms to run posted
 * and delayed work such as image answers and layouts. showRow repeats scroll and settle until the
 * wanted row has a view holder.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.fragment.FirstPageSection;
import com.lanvodor.app.model.HomeFeed.FeedItem;
import com.lanvodor.app.msg.GetHomeGoodsRes;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home tab: the feed of the first category (食品) as the stub server answers it. */
public class HomeTest extends ServerTestBase {
    /** Category 1 of data.json: advert, addition categories, lowest list, activities (styles 1,0,2,3,4) with the hot brand among them, brand block, 4 goods. */
    private static final List<Integer> FEED_TYPES = Arrays.asList(6, 12, 7, 5, 4, 8, 9, 11, 10, 3, 2, 2, 2, 2);

    /**
     * Advances the paused main looper by 500 ms of simulated time, running every task due in that
     * span.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The page of the first category in the home tab's view pager. */
    private FirstPageSection section() {
        return section(1);
    }

    /**
     * Searches the pager's current children for the page of that category. It returns null while
     * that page has no view yet, and callers poll for that.
     */
    private FirstPageSection section(int catId) {
        ViewGroup pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v instanceof FirstPageSection && ((FirstPageSection) v).getCatId() == catId) return (FirstPageSection) v;
        }
        return null;
    }

    /**
     * Returns an empty list instead of null until the section exists and its adapter has data, so
     * polled conditions can call it from the start.
     */
    private List<FeedItem> feed() {
        FirstPageSection s = section();
        return s == null || s.getAdapter().getDataList() == null ? new ArrayList<>() : s.getAdapter().getDataList();
    }

    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        for (FeedItem item : feed()) out.add(item.getType());
        return out;
    }

    private FirstPageSection openHome() {
        // Assigns main, which section() reads, before any helper looks at the pager.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            await(() -> types().equals(FEED_TYPES));
        } catch (AssertionError e) {
            // On a timeout the types actually present go into the message, to show which sections
            // came back.
            throw new AssertionError("feed types " + types(), e);
        }
        // Runs the pending delayed work, then checks again that it left the feed's shape
        // unchanged.
        settle();
        await(() -> types().equals(FEED_TYPES));
        return section();
    }

    /** Scrolls the row into view; an answer arriving meanwhile (an image, a page) may ask for another layout. */
    private static View showRow(RecyclerView list, int position) {
        // A one-slot array lets the lambda hand the found holder back.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        await(() -> {
            list.scrollToPosition(position);
            settle();
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        return holder[0].itemView;
    }

    @Test
    public void feedShowsServerSectionsInOrder() {
        FirstPageSection section = openHome();
        assertTrue(texts(main.findViewById(R.id.indicator)).containsAll(Arrays.asList("食品", "家居", "美妆")));
        // drawn as a phone would: the banner's dots count the adverts, not the looping pages
        section.draw(new Canvas(Bitmap.createBitmap(section.getWidth(), section.getHeight(), Bitmap.Config.ARGB_8888)));
        RecyclerView list = section.getListView();
        List<String> shown = new ArrayList<>();
        // Shows each of the 14 feed rows in turn and gathers its texts, since only rows that are
        // laid out have views.
        for (int i = 0; i < FEED_TYPES.size(); i++) {
            View row = showRow(list, i);
            shown.addAll(texts(row));
        }
        // activity rows in the server's order, then the brand block and the goods of page 1
        String all = String.join("|", shown);
        // Each expected text must appear after the previous one. The search starts one past the
        // last match, beginning from index 0 with last = -1, so a text found earlier or not found
        // at all fails.
        int last = -1;
        for (String text : new String[] {"海鲜周", "零食特卖", "坚果专场", "生鲜直达", "每日坚果", "森林", "混合坚果 500g"}) {
            int at = all.indexOf(text, last + 1);
            assertTrue(text + " after " + last + " in " + all, at > last);
            last = at;
        }
    }

    @Test
    public void endOfListLoadsPage2AndPullRefreshReplacesFeed() {
        FirstPageSection section = openHome();
        RecyclerView list = section.getListView();
        // This is 14 with FEED_TYPES, and should reach 16 after the progress row's request.
        int firstPage = feed().size();
        // the progress row at the end asks for the next page: the 2 remaining goods of category 1
        showRow(list, list.getAdapter().getItemCount() - 1);
        await(() -> feed().size() == firstPage + 2);
        // The old first item is kept by identity, so the refresh shows up as new objects even
        // though the size returns to 14.
        FeedItem oldTop = feed().get(0);

        showRow(list, 0);
        pull(section);
        await(() -> feed().size() == firstPage && feed().get(0) != oldTop);
        assertEquals(FEED_TYPES, types());
    }

    @Test
    public void goodsTapOpensGoodsPageWithUrlAndIdAndListKeepsPlaceAcrossTabs() {
        FirstPageSection section = openHome();
        RecyclerView list = section.getListView();
        // The first goods row: in FEED_TYPES the first 2 is at index 10.
        int position = types().indexOf(2);
        GetHomeGoodsRes.Goods goods = feed().get(position).getGoods();
        View row = showRow(list, position);
        // A positive offset proves the list is scrolled down before the tab switch.
        assertTrue(list.computeVerticalScrollOffset() > 0);
        main.findViewById(R.id.tab2).performClick();
        settle();
        main.findViewById(R.id.tab1).performClick();
        settle();
        // still scrolled down (images arriving meanwhile may change row heights, and so the row at the top)
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        // The same section view comes back, so the scroll position belongs to it and not to a
        // rebuilt page.
        assertSame(section, section());

        row.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MLWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(goods.getGoods_url(), page.getStringExtra(MLWebActivity.EXTRA_URL));
        assertEquals(goods.getGoods_id().intValue(), page.getIntExtra(MLWebActivity.EXTRA_GOODS_ID, -1));
        assertEquals(goods.getGoods_name(), page.getStringExtra(MLWebActivity.EXTRA_NAME));
    }

    @Test
    public void loadedBannerShowsItsContentInARowThatLastShowedAnActivityWithoutBanner() {
        openHome();
        tapText(main.findViewById(R.id.indicator), "家居");
        // advert, activity grid, 锅具周 (banner), 洗衣日 (no banner), 3 goods
        await(() -> section(2) != null && section(2).getAdapter().getDataList() != null && section(2).getAdapter().getDataList().size() == 7);
        RecyclerView list = section(2).getListView();
        FeedItem banner = section(2).getAdapter().getDataList().get(2);
        showRow(list, 2);
        // The banner item's columns turn positive only once it has loaded, so this waits for its
        // content.
        await(() -> banner.getColumns() > 0);            // the banner has loaded once
        // Going to the top and then to the end takes the banner row off screen, so its view can be
        // recycled for 洗衣日 at position 3.
        showRow(list, 0);
        showRow(list, 6);
        View noBannerRow = showRow(list, 3);
        assertEquals(View.GONE, noBannerRow.findViewById(R.id.bannerContent).getVisibility());
        showRow(list, 6);
        showRow(list, 0);
        View row = showRow(list, 2);
        assertSame(noBannerRow, row);                    // 锅具周 is back in the recycled row of 洗衣日
        assertEquals(View.VISIBLE, row.findViewById(R.id.bannerContent).getVisibility());
    }

    /** A finger dragged down from the top of the list by 300 px. */
    private static void pull(View v) {
        // Every event shares the down time, and each move's event time is down plus its y.
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty move events, with y going from 30 to 610 in 20 px steps, before the finger lifts
        // at 610.
        for (int y = 30; y <= 610; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, 610, 0));
        settle();
        // the spinner has moved to its place; Robolectric runs its animation without drawing, so the end
        // that a drawn frame reports to the spinner view (and so to the refresh listener) is reported here
        ViewGroup layout = (ViewGroup) v;
        // Every child except the list gets View's protected onAnimationEnd through reflection; a
        // failed lookup or call fails the test.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RecyclerView) continue;
            try {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(layout.getChildAt(i));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
