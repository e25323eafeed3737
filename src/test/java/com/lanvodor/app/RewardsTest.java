package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.activity.CouponActivity;
import com.lanvodor.app.activity.MyPointsActivity;
import com.lanvodor.app.activity.MyPrizesActivity;
import com.lanvodor.app.activity.PrizeActivity;
import com.lanvodor.app.msg.AddConsigneeReq;
import com.lanvodor.app.msg.GetPrizeListRes;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.utils.HttpSender;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Vouchers, points and prizes (issue 18) against the stub server's rewards. */
public class RewardsTest extends ServerTestBase {

    static void loginSeededUser() throws Exception {
        LoginReq req = new LoginReq();
        req.setUsername("13800000000");
        req.setPassword("123456");
        CartTest.onWorker(() -> App.areaManager.loginWithPassword(req));
        assertTrue(App.areaManager.isLoggedIn());
    }

    /** The shown texts of each row of a list, laid out. */
    static List<List<String>> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 8000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(StartApp.texts(rv.getChildAt(i)));
        return out;
    }

    @Test
    public void couponsAreShownValidUsedAndExpiredApart() throws Exception {
        loginSeededUser();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView valid = a.findViewById(R.id.listView1), used = a.findViewById(R.id.listView2), expired = a.findViewById(R.id.listView3);
        await(() -> expired.getAdapter() != null);
        assertTrue(rows(valid).toString(), rows(valid).get(0).containsAll(List.of("10", "满99元可用", "新人专享券")));
        assertEquals(1, rows(valid).size());
        assertEquals("坚果专场券", rows(used).get(0).get(2));
        assertEquals(List.of("50", "周年庆券"), rows(expired).get(0).subList(0, 2));
        assertTrue(rows(expired).get(0).get(2).endsWith("前有效"));
        assertEquals(View.VISIBLE, valid.getVisibility());
        assertEquals(View.INVISIBLE, expired.getVisibility());

        a.findViewById(R.id.tab3).performClick();
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(View.INVISIBLE, valid.getVisibility());
        expired.getChildAt(0).performClick();
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("周年庆期间使用"));
    }

    @Test
    public void pointsShowTheTotalAndItsChangesNewestFirst() throws Exception {
        loginSeededUser();
        MyPointsActivity a = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.listView);
        rows(rv);   // the first frame binds the header before the answer arrives, as on a phone
        await(() -> rv.getAdapter().getItemCount() > 1);
        List<List<String>> rows = rows(rv);
        assertEquals(String.valueOf(server.rewards().getPoints("13800000000")), rows.get(0).get(1));
        assertEquals(7, rows.size());
        assertEquals("签到", rows.get(1).get(0));
        assertEquals("+15", rows.get(1).get(2));
        assertEquals("注册赠送", rows.get(6).get(0));
    }

    /** A new user (with an address or not) who has won goods 3 (夏威夷果 250g). */
    private String newWinner(boolean withAddress) throws Exception {
        CartTest.loginNewUser();
        if (withAddress) {
            CartTest.onWorker(() -> {
                AddConsigneeReq add = new AddConsigneeReq();
                add.setToken(App.areaManager.getToken2());
                add.setUserid(App.areaManager.getUserId());
                add.setConsignee("李四");
                add.setMobile("13912345678");
                add.setCountry("1");
                add.setProvince("6");
                add.setCity("76");
                add.setDistrict("692");
                add.setAddress("天河路2号");
                HttpSender.executeAnnotated(add);
            });
        }
        return server.rewards().awardPrize(App.areaManager.getLoginResponse().getData().getMobile(), 3);
    }

    @Test
    public void acceptingAPrizeSendsItToTheAddressAndMarksItTaken() throws Exception {
        String prizeId = newWinner(true);
        MyPrizesActivity list = Robolectric.buildActivity(MyPrizesActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.listView);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("夏威夷果 250g", "领取"), List.of(rows(rv).get(0).get(0), rows(rv).get(0).get(2)));

        rv.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(12, open.requestCode);
        assertEquals(PrizeActivity.class.getName(), open.intent.getComponent().getClassName());
        PrizeActivity prize = Robolectric.buildActivity(PrizeActivity.class, open.intent).setup().get();
        await(() -> "李四".equals(((TextView) prize.findViewById(R.id.receiver)).getText().toString()));
        prize.findViewById(R.id.ok).performClick();
        await(() -> prize.findViewById(R.id.ok).getVisibility() == View.GONE);
        assertEquals(1, server.rewards().getPrize(prizeId).get("prize_status").getAsInt());
        assertEquals("天河路2号", server.rewards().getPrize(prizeId).get("address").getAsString());

        prize.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(prize).getResultCode());
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(prize).getResultIntent());
        assertEquals("已领取", rows(rv).get(0).get(2));
    }

    @Test
    public void acceptingWithoutAnAddressIsRefused() throws Exception {
        String prizeId = newWinner(false);
        GetPrizeListRes.Prize won = new GetPrizeListRes.Prize();
        won.setPrize_info_id(prizeId);
        won.setPrize_status(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeActivity.class).putExtra("data", App.gson.toJson(won));
        PrizeActivity prize = Robolectric.buildActivity(PrizeActivity.class, intent).setup().get();
        await(() -> prize.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        prize.findViewById(R.id.ok).performClick();
        assertEquals("请设置收货地址", CartTest.toastText());
        prize.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prize).getResultCode());
        assertEquals(0, server.rewards().getPrize(prizeId).get("prize_status").getAsInt());
    }
}
