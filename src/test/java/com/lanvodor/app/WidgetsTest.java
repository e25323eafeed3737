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
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.widgets.CropImageView;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.LoopViewPager;
import com.lanvodor.app.widgets.NetImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The widgets' own rules: line breaking, looping pages, cropping, loading images through the image loader. */
public class WidgetsTest extends ServerTestBase {

    private static final int EXACT = View.MeasureSpec.EXACTLY;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void flowLayoutWrapsChildrenWhenTheLineIsUsedUp() {
        FlowLayout flow = new FlowLayout(context());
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
        assertEquals(3 * 40 + 2 * 8, flow.getMeasuredHeight());
    }

    @Test
    public void loopViewPagerMapsInfinitePositionsToTheProvidersPages() {
        List<Integer> made = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        LoopViewPager pager = new LoopViewPager(context(), true);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.resetWithProvider(new LoopViewPager.PageProvider() {
            public int getPageCount2() {
                return 3;
            }

            public View getPageView(int position) {
                made.add(position);
                return new View(context());
            }

            public void recyclePageView(int position, View view) {
            }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // It starts at a multiple of the page count near the middle (page 0, room both ways).
        int start = pager.getCurrentItem();
        assertEquals(0, start % 3);
        assertTrue(start > 3);
        assertEquals(List.of(0, 1, 2), made.stream().sorted().collect(Collectors.toList()));

        pager.setCurrentItem(start + 4, false);           // four pages on: page 1
        pager.setCurrentItem(start - 1, false);           // one back from the start: page 2
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1, 2), selected);         // the listener sees the provider's page numbers
        assertTrue(made.stream().allMatch(i -> i >= 0 && i < 3));
    }

    @Test
    public void cropSavesTheCropSizeAndFitsTheImageByWidthOrHeight() throws Exception {
        File picture = savePng(File.createTempFile("photo", ".png"), 400, 200, 0);
        int size = (int) context().getResources().getDimension(R.dimen.head_icon_size);
        CropImageView crop = new CropImageView(context());
        crop.setImageFile(picture.getPath());
        layOut(crop, size * 2, size * 2);

        crop.fitWidth();        // the crop size high, twice as wide (2:1 image): covers the crop circle, centred
        assertEquals(String.format(" at (%.1f,%.1f) with height=%.1f and width=%.1f", 0f, size / 2f, (float) size, 2f * size),
                drawnImage(crop));
        crop.fitHeight();       // the crop size wide, half as high
        assertEquals(String.format(" at (%.1f,%.1f) with height=%.1f and width=%.1f", size / 2f, 3 * size / 4f, size / 2f, (float) size),
                drawnImage(crop));
        assertSize(size, saved(crop));
    }

    /** Where the view draws the image: the rect Robolectric's canvas records for the drawn bitmap. */
    private static String drawnImage(CropImageView crop) {
        Bitmap screen = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(screen));
        String description = shadowOf(screen).getDescription();
        int at = description.indexOf(" at (");
        return description.substring(at, description.indexOf(" taken from", at));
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void netImageViewLoadsFromTheServerAndKeepsTheLatestAddress() {
        NetImageView image = new NetImageView(context());
        String red = server.getUrl() + "/img/red.png";
        String banner = server.getUrl() + "/img/banner.png";
        assertTrue(image.loadImage(red));
        assertTrue(image.loadImage(banner));             // a later address wins whichever answer comes first
        await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(360 / 150.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.parseColor("#e85d75"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertFalse(image.loadImage(banner));            // the shown address is not loaded again
        assertFalse(image.loadImage(""));                // no address: image cleared
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
