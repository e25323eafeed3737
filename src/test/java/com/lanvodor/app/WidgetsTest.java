package com.lanvodor.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.widgets.CropImageView;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.LoopViewPager;
import com.lanvodor.app.widgets.NetImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The widgets' own rules: line breaking, looping pages, cropping, loading images through the image loader. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends ServerTestBase {

    private static final int EXACT = View.MeasureSpec.EXACTLY;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, EXACT), View.MeasureSpec.makeMeasureSpec(height, EXACT));
        view.layout(0, 0, width, height);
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
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) pages.add(new View(context()));
        LoopViewPager pager = new LoopViewPager(context(), true);
        List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.resetWithProvider(new LoopViewPager.PageProvider() {
            public int getPageCount2() {
                return pages.size();
            }

            public View getPageView(int position) {
                return pages.get(position);
            }

            public void recyclePageView(int position, View view) {
            }
        });
        layOut(pager, 300, 100);
        // It starts at a multiple of the page count near the middle, showing page 0, with room both ways.
        int start = pager.getCurrentItem();
        assertEquals(0, start % 3);
        assertTrue(start > 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertSame(pager, pages.get(0).getParent());

        pager.setCurrentItem(start + 4, false);           // four pages on: page 1
        pager.setCurrentItem(start - 1, false);           // one back from the start: page 2
        assertEquals(List.of(0, 1, 2), selected);     // the listener sees the provider's page numbers
        layOut(pager, 300, 100);
        assertSame(pager, pages.get(2).getParent());
    }

    @Test
    public void cropKeepsTheCropSizeAndFitWidthCoversItWhileFitHeightLeavesBands() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int size = (int) context().getResources().getDimension(R.dimen.head_icon_size);
        CropImageView crop = new CropImageView(context());
        crop.setImageFile(picture.getPath());
        layOut(crop, size * 2, size * 2);

        crop.fitWidth();                                  // height = crop size, width = 2x: covers the square
        Bitmap wide = cropped(crop);
        assertEquals(size, wide.getWidth());
        assertEquals(size, wide.getHeight());
        assertEquals(size, opaqueRows(wide));

        crop.fitHeight();                                 // width = crop size, height = half: bands above and below
        Bitmap tall = cropped(crop);
        assertEquals(size, tall.getWidth());
        assertEquals(size, tall.getHeight());
        assertEquals(size / 2, opaqueRows(tall), 2);
        assertEquals(0, Color.alpha(tall.getPixel(size / 2, 1)));
        assertEquals(Color.BLUE, tall.getPixel(size / 2, size / 2));
    }

    /** Draws the view once (which centres the image), then saves the crop and reads it back. */
    private static Bitmap cropped(CropImageView crop) throws Exception {
        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        File out = File.createTempFile("crop", ".png");
        crop.saveImage(out.getPath());
        return BitmapFactory.decodeFile(out.getPath());
    }

    private static int opaqueRows(Bitmap bitmap) {
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, y)) == 255) rows++;
        }
        return rows;
    }

    @Test
    public void netImageViewLoadsFromTheServerAndKeepsTheLatestAddress() {
        NetImageView image = new NetImageView(context());
        String red = server.getUrl() + "/img/red.png";
        String banner = server.getUrl() + "/img/banner.png";
        assertTrue(image.loadImage(red));
        assertTrue(image.loadImage(banner));             // a later address wins whichever answer comes first
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(360 / 150.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.parseColor("#e85d75"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertFalse(image.loadImage(banner));            // the shown address is not loaded again
        assertFalse(image.loadImage(""));                // no address: image cleared
        assertNull(image.getDrawable());
    }
}
