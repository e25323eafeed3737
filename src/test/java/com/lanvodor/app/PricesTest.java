package com.lanvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lanvodor.app.activity.RefreshPriceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PricesTest extends ServerTestBase {

    @Test
    public void jdRefreshReportsKnownPricesInCents() {
        RefreshPriceActivity activity = Robolectric.buildActivity(RefreshPriceActivity.class).setup().get();
        Button jd = activity.findViewById(R.id.jdPrice);
        jd.performClick();
        await(() -> server.getReportedPrice("jd_goods", "1") != null && server.getReportedPrice("jd_goods", "2") != null);
        jd.performClick();
        assertEquals("京东价格(启动)", jd.getText().toString());
        assertTrue(server.getReportedPrice("jd_goods", "1").contains("\"jdprice\":6500.0"));
        assertTrue(server.getReportedPrice("jd_goods", "2").contains("\"jdprice\":4250.0"));
        // sku 999999 is unknown to the price service: nothing is reported for it
        assertNull(server.getReportedPrice("jd_goods", "3"));
    }

    @Test
    public void lowestRefreshReportsParentAndChildPrices() {
        RefreshPriceActivity activity = Robolectric.buildActivity(RefreshPriceActivity.class).setup().get();
        Button lowest = activity.findViewById(R.id.sdPrice);
        lowest.performClick();
        await(() -> "史低价(启动)".equals(lowest.getText().toString()));
        String reported = server.getReportedPrice("lowest_goods", "4");
        assertTrue(reported, reported.contains("\"goodsinfoid\":\"41\",\"lowestprice\":\"9000.0\""));
        assertTrue(reported, reported.contains("\"goodsinfoid\":\"0\",\"lowestprice\":\"8850.0\""));
    }
}
