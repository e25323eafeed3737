/*
 * Runs the price tool's two refresh buttons against the test server and checks the prices it
 * reports for each goods. Each button toggles between a start and a stop label. `jdWorkers` finds
 * the live `JdPriceThread` instances among all threads and reads their private `running` flag.
 * That lets a test see that a quick restart leaves exactly one worker set to run.
 */
package com.lanvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lanvodor.app.activity.RefreshPriceActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PricesTest extends ServerTestBase {

    /** The price tool's live JD workers: whether each is set to run. */
    private static List<Boolean> jdWorkers() {
        List<Boolean> workers = new ArrayList<>();
        try {
            Field running = RefreshPriceActivity.JdPriceThread.class.getDeclaredField("running");
            running.setAccessible(true);
            // Only live threads are keys here, so a worker drops out once its `run` has ended.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof RefreshPriceActivity.JdPriceThread) workers.add(running.getBoolean(t));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return workers;
    }

    @Test
    public void jdRefreshReportsKnownPricesInCents() {
        RefreshPriceActivity activity = Robolectric.buildActivity(RefreshPriceActivity.class).setup().get();
        Button jd = activity.findViewById(R.id.jdPrice);
        jd.performClick();
        // goods 6, listed before goods 2, has no JD address: it is left out, and goods 2 is still priced
        await(() -> server.getReportedPrice("jd_goods", "1") != null && server.getReportedPrice("jd_goods", "2") != null);
        // The second click stops the worker and turns the label back to its start text.
        jd.performClick();
        assertEquals("京东价格(启动)", jd.getText().toString());
        assertTrue(server.getReportedPrice("jd_goods", "1").contains("\"jdprice\":6500.0"));
        assertTrue(server.getReportedPrice("jd_goods", "2").contains("\"jdprice\":4250.0"));
        // sku 999999 is unknown to the price service: nothing is reported for it
        assertNull(server.getReportedPrice("jd_goods", "3"));
        assertNull(server.getReportedPrice("jd_goods", "6"));

        // started again before the stopped worker ends: its end leaves the new worker tracked
        jd.performClick();
        await(() -> jdWorkers().equals(List.of(true)));         // the old one ended, the new one runs its passes
        assertEquals("京东价格(停止)", jd.getText().toString());
        // After stopping, the wait lasts until the worker thread has ended.
        jd.performClick();
        await(() -> jdWorkers().isEmpty());
        assertEquals("京东价格(启动)", jd.getText().toString());
    }

    @Test
    public void lowestRefreshReportsParentAndChildPrices() {
        RefreshPriceActivity activity = Robolectric.buildActivity(RefreshPriceActivity.class).setup().get();
        Button lowest = activity.findViewById(R.id.sdPrice);
        lowest.performClick();
        // The label returning to its start text marks the run as done, so its reports can be read.
        await(() -> "史低价(启动)".equals(lowest.getText().toString()));
        String reported = server.getReportedPrice("lowest_goods", "4");
        // The report for goods 4 holds its child 41 and a parent entry whose `goodsinfoid` is
        // `"0"`.
        assertTrue(reported, reported.contains("\"goodsinfoid\":\"41\",\"lowestprice\":\"9000.0\""));
        assertTrue(reported, reported.contains("\"goodsinfoid\":\"0\",\"lowestprice\":\"8850.0\""));
    }
}
