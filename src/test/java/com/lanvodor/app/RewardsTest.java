/*
 * Drives the rewards screens (vouchers, points history and won prizes) and checks what their lists
 * show against what the server's rewards store holds. Each test logs a user in, opens a screen
 * with Robolectric and waits through await for the list to load. It then reads each row as the
 * list of its visible texts through rowTexts. The prize tests also follow the hand-off from the
 * prize list to the prize screen and back, checking both the screen result and the server's
 * record.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvodor.app.activity.CouponActivity;
import com.lanvodor.app.activity.MyPointsActivity;
import com.lanvodor.app.activity.MyPrizesActivity;
import com.lanvodor.app.activity.PrizeActivity;
import com.lanvodor.app.msg.GetPrizeListRes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Vouchers, points and prizes against the stub server's rewards. */
public class RewardsTest extends ServerTestBase {

    /** The shown texts of each row of a list, laid out. */
    private static List<List<String>> rowTexts(RecyclerView rv) {
        // Each call lays the list out again through rows, so rows bound since an earlier call are
        // included; an empty list gives an empty outer list.
        List<List<String>> out = new ArrayList<>();
        for (View row : rows(rv)) out.add(texts(row));
        return out;
    }

    @Test
    public void couponsAreShownValidUsedAndExpiredApart() throws Exception {
        // The seeded account's vouchers supply the exact texts checked below.
        loginSeededUser();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView valid = a.findViewById(R.id.listView1), used = a.findViewById(R.id.listView2), expired = a.findViewById(R.id.listView3);
        // Only the expired list's adapter is awaited; the assertions below read all three lists
        // without any further waiting.
        await(() -> expired.getAdapter() != null);
        // containsAll ignores order and only checks that the first valid row shows the amount, the
        // condition and the name; on failure the message prints every row.
        assertTrue(rowTexts(valid).toString(), rowTexts(valid).get(0).containsAll(List.of("10", "满99元可用", "新人专享券")));
        assertEquals(1, rowTexts(valid).size());
        // Index 2 is the voucher's name, because a row's texts come in layout order.
        assertEquals("坚果专场券", rowTexts(used).get(0).get(2));
        assertEquals(List.of("50", "周年庆券"), rowTexts(expired).get(0).subList(0, 2));
        // The third text of an expired row is a validity date, checked only by its ending.
        assertTrue(rowTexts(expired).get(0).get(2).endsWith("前有效"));
        // Only the first tab's list starts visible; the others are INVISIBLE, not GONE, so texts()
        // would skip them.
        assertEquals(View.VISIBLE, valid.getVisibility());
        assertEquals(View.INVISIBLE, expired.getVisibility());

        // Switching to the third tab swaps which list is visible.
        a.findViewById(R.id.tab3).performClick();
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(View.INVISIBLE, valid.getVisibility());
        // Tapping an expired voucher opens a dialog, and the dialog's texts include that voucher's
        // usage note.
        expired.getChildAt(0).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("周年庆期间使用"));
    }

    @Test
    public void pointsShowTheTotalAndItsChangesNewestFirst() throws Exception {
        loginSeededUser();
        RecyclerView rv = Robolectric.buildActivity(MyPointsActivity.class).setup().get().findViewById(R.id.listView);
        // Row 0 holds the total, so a single item means the changes have not arrived yet.
        await(() -> rv.getAdapter().getItemCount() > 1);
        List<List<String>> rows = rowTexts(rv);
        // Row 0's second text is compared with the server's own count for the seeded number rather
        // than with a literal.
        assertEquals(String.valueOf(server.rewards().getPoints("13800000000")), rows.get(0).get(1));
        // Seven rows are the total plus six changes; newest first puts a sign-in at row 1 and the
        // registration gift last, at row 6.
        assertEquals(7, rows.size());
        assertEquals("签到", rows.get(1).get(0));
        assertEquals("+15", rows.get(1).get(2));
        assertEquals("注册赠送", rows.get(6).get(0));
    }

    /** A new user (with an address or not) who has won goods 3 (夏威夷果 250g). */
    private String newWinner(boolean withAddress) throws Exception {
        // A fresh account on every call makes the awarded prize its only one, so the list has
        // exactly one row.
        loginNewUser();
        if (withAddress) addAddress("李四", "692", "天河路2号");
        // The award is made on the server directly; the id it answers is the one whose record the
        // tests read back.
        return server.rewards().awardPrize(App.userSession.getLoginResponse().getData().getMobile(), 3);
    }

    @Test
    public void acceptingAPrizeSendsItToTheAddressAndMarksItTaken() throws Exception {
        String prizeId = newWinner(true);
        MyPrizesActivity list = Robolectric.buildActivity(MyPrizesActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.listView);
        // Text 0 of the row is the goods name and text 2 is its action, which reads 领取 for an
        // untaken prize.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("夏威夷果 250g", "领取"), List.of(rowTexts(rv).get(0).get(0), rowTexts(rv).get(0).get(2)));

        rv.getChildAt(0).performClick();
        // The row starts the prize screen for a result with request code 12, and that same intent
        // is then used to build the screen.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(12, open.requestCode);
        assertEquals(PrizeActivity.class.getName(), open.intent.getComponent().getClassName());
        PrizeActivity prize = Robolectric.buildActivity(PrizeActivity.class, open.intent).setup().get();
        // The receiver text fills in once the screen has loaded the address added in newWinner.
        await(() -> "李四".equals(text(prize, R.id.receiver)));
        prize.findViewById(R.id.ok).performClick();
        // The ok button turns GONE once the accept request has been answered.
        await(() -> prize.findViewById(R.id.ok).getVisibility() == View.GONE);
        // The server's record now has prize_status 1 and carries the address added for the user.
        assertEquals(1, server.rewards().getPrize(prizeId).get("prize_status").getAsInt());
        assertEquals("天河路2号", server.rewards().getPrize(prizeId).get("address").getAsString());

        prize.finish();
        // Finishing after an accept leaves RESULT_OK; passing that result back to the list
        // relabels the row, which is read straight after with no await.
        assertEquals(Activity.RESULT_OK, shadowOf(prize).getResultCode());
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(prize).getResultIntent());
        assertEquals("已领取", rowTexts(rv).get(0).get(2));
    }

    @Test
    public void acceptingWithoutAnAddressIsRefused() throws Exception {
        String prizeId = newWinner(false);
        // The prize screen is opened directly, with a data extra built the way the list builds it:
        // a JSON Prize with the won id and status 0.
        GetPrizeListRes.Prize won = new GetPrizeListRes.Prize();
        won.setPrize_info_id(prizeId);
        won.setPrize_status(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeActivity.class).putExtra("data", App.gson.toJson(won));
        PrizeActivity prize = Robolectric.buildActivity(PrizeActivity.class, intent).setup().get();
        // The test waits until the progress view is no longer shown, so that the click below lands
        // after loading has finished.
        await(() -> prize.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        prize.findViewById(R.id.ok).performClick();
        // The refusal toast is read at once; no request is awaited.
        assertEquals("请设置收货地址", toastText());
        prize.finish();
        // Without an accept, the screen keeps the cancelled result and the server's record stays
        // at status 0.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prize).getResultCode());
        assertEquals(0, server.rewards().getPrize(prizeId).get("prize_status").getAsInt());
    }
}
