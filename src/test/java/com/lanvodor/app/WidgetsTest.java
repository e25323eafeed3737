/*
 * Exercises the custom widgets one by one, each built directly on the application context or
 * placed in a bare Activity, with the main looper advanced by hand for anything timed. Layout
 * checks measure and lay out views explicitly and compare child positions with values traced from
 * the margins. The crop test reads where the image is drawn from Robolectric's bitmap description
 * and drives drags with synthetic touch events. The image-loading test fetches real images from
 * the stub server in ServerTestBase.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvodor.app.widgets.Banner;
import com.lanvodor.app.widgets.CropImageView;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.LoopViewPager;
import com.lanvodor.app.widgets.MyScrollView;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMessageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The widgets' own rules: line breaking, looping pages and the banner's turns, cropping, nested scrolling, popup
 * messages, loading images through the image loader.
 */
public class WidgetsTest extends ServerTestBase {

    private static final int EXACT = View.MeasureSpec.EXACTLY;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void flowLayoutWrapsChildrenWhenTheLineIsUsedUp() {
        FlowLayout flow = new FlowLayout(context());
        // The params ask for a 300 px width. The measure spec below fixes it at exactly 300 and
        // leaves the height free, so the height comes from the lines.
        flow.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        flow.setColumnMargin(10);
        flow.setLineMargin(8);
        for (int width : new int[] {100, 120, 100, 300}) {
            flow.addView(new View(context()), new FlowLayout.LayoutParams(width, 40));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, EXACT), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        // 100 + 10 + 120 = 230 fit in 300; 230 + 10 + 100 do not: the third child opens line 2, the fourth line 3.
        int[][] expected = {{0, 0}, {110, 0}, {0, 48}, {0, 96}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("left of " + i, expected[i][0], flow.getChildAt(i).getLeft());
            assertEquals("top of " + i, expected[i][1], flow.getChildAt(i).getTop());
        }
        // Three lines of 40 with two gaps of 8 between them give 136; no margin is added below the
        // last line.
        assertEquals(3 * 40 + 2 * 8, flow.getMeasuredHeight());
        flow.setLineLayout(FlowLayout.LINE_LAYOUT_DEFAULT);
        assertEquals(FlowLayout.LINE_LAYOUT_DEFAULT, flow.getLineLayout());

        // A child with plain margin params, as wide as the room left after one column margin, stays on the line.
        FlowLayout exact = new FlowLayout(context());
        exact.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        exact.setColumnMargin(10);
        exact.addView(new View(context()), new FlowLayout.LayoutParams(100, 40));
        // 100 + 10 + 190 is exactly 300: a child ending on the edge must not wrap.
        exact.addView(new View(context()), new ViewGroup.MarginLayoutParams(190, 40));
        layOut(exact, 300, 40);
        assertEquals(110, exact.getChildAt(1).getLeft());
        assertEquals(0, exact.getChildAt(1).getTop());
    }

    @Test
    public void loopViewPagerMapsInfinitePositionsToTheProvidersPages() {
        List<Integer> made = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        List<Integer> scrolled = new ArrayList<>();
        LoopViewPager pager = new LoopViewPager(context(), true);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                scrolled.add(position);
            }
        });
        LoopViewPager.PageProvider provider = new LoopViewPager.PageProvider() {
            public int getPageCount() {
                return 3;
            }

            public View getPageView(int position) {
                made.add(position);
                return new View(context());
            }

            public void recyclePageView(int position, View view) {
            }
        };
        pager.resetWithProvider(provider);
        // Putting the pager in an activity gives it a window and a layout pass, and the idle below
        // runs it, after which all three pages have been made.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // It starts at a multiple of the page count near the middle (page 0, room both ways).
        int start = pager.getCurrentItem();
        assertEquals(0, start % 3);
        assertTrue(start > 3);
        assertEquals(List.of(0, 1, 2), made.stream().sorted().collect(Collectors.toList()));

        // Since start % 3 is 0, start + 4 maps to 4 % 3 = 1 and start - 1 maps to page 2, so
        // together with the starting page 0 the listener sees 0, 1, 2.
        pager.setCurrentItem(start + 4, false);           // four pages on: page 1
        pager.setCurrentItem(start - 1, false);           // one back from the start: page 2
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1, 2), selected);         // the listener sees the provider's page numbers
        assertTrue(made.stream().allMatch(i -> i >= 0 && i < 3));

        pager.setCurrentItem(start, false);               // page 0, dragged
        // A fake drag of 40 px to the left scrolls toward the next page, and every onPageScrolled
        // position must still be a provider page number.
        pager.beginFakeDrag();
        pager.fakeDragBy(-40);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scrolled.toString(), scrolled.stream().allMatch(i -> i >= 0 && i < 3));

        LoopViewPager flat = new LoopViewPager(context(), false);   // not looping: starts on page 0 too
        flat.resetWithProvider(provider);
        assertEquals(0, flat.getCurrentItem());
    }

    @Test
    public void bannerTurnsOnePagePerIntervalAfterAQuickStopAndStartAndBearsNoPages() {
        Banner banner = new Banner(context());
        banner.setProvider(pages(3));
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int start = pager.getCurrentItem();
        banner.start(false);
        banner.stop();
        banner.start(false);                              // within the first 500 ms tick
        // At 3 s the page is unchanged and at 5 s it has moved by exactly one, so the stop must
        // cancel the first start's timer and the restart must not turn early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(start, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));   // the 5 s interval
        assertEquals(start + 1, pager.getCurrentItem());
        banner.stop();

        Banner empty = new Banner(context());             // no pages, with its dots listening: lays out
        empty.setProvider(pages(0));
        empty.setIndicator(new CirclePageIndicator(context()));
        // Passes if the empty banner with its indicator gets through setup and layout without
        // throwing; there is no assertion.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(empty);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes an adapter of count blank views whose destroyView does nothing; pages(0) gives the
     * empty banner.
     */
    private static Banner.BannerAdapter pages(int count) {
        return new Banner.BannerAdapter() {
            public int getCount() {
                return count;
            }

            public View createView(Banner banner, LoopViewPager pager, int index) {
                return new View(context());
            }

            public void destroyView(Banner banner, int index, View view) {
            }
        };
    }

    @Test
    public void cropSavesTheCropSizeAndFitsTheImageByWidthOrHeight() throws Exception {
        // Writes a 400 by 200 picture, so the image is 2:1.
        File picture = savePng(File.createTempFile("photo", ".png"), 400, 200, 0);
        int size = (int) context().getResources().getDimension(R.dimen.head_icon_size);
        CropImageView crop = new CropImageView(context());
        crop.setImageFile(picture.getPath());
        // The view is a square twice the crop size. With size 100, the view is 200 by 200 and the
        // crop square runs from (50,50) to (150,150). fitWidth then draws the image 200 by 100 at
        // (0,50), centred vertically.
        layOut(crop, size * 2, size * 2);

        crop.fitWidth();        // the crop size high, twice as wide (2:1 image): covers the crop circle, centred
        assertEquals(String.format(" at (%.1f,%.1f) with height=%.1f and width=%.1f", 0f, size / 2f, (float) size, 2f * size),
                drawnImage(crop));
        // The drag moves the image 3·size/4 to the right, which would put its left edge at 75 for
        // size 100, past the crop square's 50. On release it is pulled back to 50, so no empty
        // strip stays inside the square.
        drag(crop, MotionEvent.ACTION_DOWN, size);        // dragged right, leaving the crop circle's left part empty, and let go:
        drag(crop, MotionEvent.ACTION_MOVE, size + 3 * size / 4);
        drag(crop, MotionEvent.ACTION_UP, size + 3 * size / 4);
        assertEquals(String.format(" at (%.1f,%.1f) with height=%.1f and width=%.1f", size / 2f, size / 2f, (float) size, 2f * size),
                drawnImage(crop));                        // the image's left edge goes back to the crop square's
        // fitHeight halves the drawn image: with size 100 it is 100 by 50 at (50,75), centred in
        // the 200 view.
        crop.fitHeight();       // the crop size wide, half as high
        assertEquals(String.format(" at (%.1f,%.1f) with height=%.1f and width=%.1f", size / 2f, 3 * size / 4f, size / 2f, (float) size),
                drawnImage(crop));
        // The saved crop is the crop square only, size by size.
        assertSize(size, saved(crop));
    }

    /** Where the view draws the image: the rect Robolectric's canvas records for the drawn bitmap. */
    private static String drawnImage(CropImageView crop) {
        Bitmap screen = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(screen));
        String description = shadowOf(screen).getDescription();
        int at = description.indexOf(" at (");
        // Cuts out the text between " at (" and " taken from" in the description Robolectric
        // builds when the canvas draws a bitmap; if either marker is missing, indexOf gives -1 and
        // substring throws.
        return description.substring(at, description.indexOf(" taken from", at));
    }

    private static void drag(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap saved(CropImageView crop) throws Exception {
        File out = File.createTempFile("crop", ".png");
        crop.saveImage(out.getPath());
        return BitmapFactory.decodeFile(out.getPath());
    }

    private static void assertSize(int size, Bitmap bitmap) {
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
    }

    @Test
    public void scrollViewTakesAnUpwardNestedScrollDownToItsTop() {
        MyScrollView scroll = new MyScrollView(context());
        View list = new View(context());
        list.setMinimumHeight(1000);
        scroll.addView(list);
        layOut(scroll, 300, 400);
        // The content is 1000 high in a 400 view, so up to 600 can be scrolled; it starts 30 down.
        scroll.scrollTo(0, 30);
        scroll.onNestedScroll(list, 0, 0, 0, -10);        // the inner list is at its own top and still pulled
        int[] consumed = new int[2];
        // Of the 50 px upward pre-scroll, only the 30 down to the top are taken, so consumed holds
        // -30 and the remaining -20 is left to the inner list.
        scroll.onNestedPreScroll(list, 0, -50, consumed);
        assertEquals(-30, consumed[1]);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void popupMessageShowsATitleAfterOneWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        PopupMessageView popup = new PopupMessageView(activity, container);
        // A first message with an empty title, then one with a title: the title view must come
        // back visible with the new text.
        popup.showMessage("", "运费", "满99元包邮");
        popup.hide();
        popup.showMessage("配送", "运费", "满99元包邮");
        TextView title = popup.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("配送", title.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void netImageViewLoadsFromTheServerAndKeepsTheLatestAddress() {
        NetImageView image = new NetImageView(context());
        String red = server.getUrl() + "/img/red.png";
        String banner = server.getUrl() + "/img/banner.png";
        assertTrue(image.loadImage(red));
        assertTrue(image.loadImage(banner));             // a later address wins whichever answer comes first
        // The image arrives asynchronously from the stub server; await polls until a bitmap is
        // set.
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap's width over height must be near 360/150 = 2.4, within 0.05; together
        // with the centre pixel colour, this tells which of the two images was shown.
        assertEquals(360 / 150.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.parseColor("#e85d75"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertFalse(image.loadImage(banner));            // the shown address is not loaded again
        assertFalse(image.loadImage(""));                // no address: image cleared
        // An empty address still leaves a BitmapDrawable, but with no bitmap in it.
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
