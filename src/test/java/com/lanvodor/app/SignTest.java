/*
 * Checks the sign-in calendar and the invite screen against the server's rewards store. cells maps
 * each day number to its calendar cell by walking the six-by-seven grid of line and item views.
 * ticked reads whether a cell shows as signed. Dates are worked out in GMT+8 so that today and the
 * previous month line up with the days the calendar shows.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;

import android.view.View;

import com.lanvodor.app.activity.InviteActivity;
import com.lanvodor.app.activity.SignActivity;
import com.lanvodor.app.widgets.TitleBar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The daily sign-in calendar and the invite share. */
public class SignTest extends ServerTestBase {
    /**
     * Six week lines of seven cells cover every cell the calendar can show.
     */
    private static final int[] LINES = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6};
    private static final int[] ITEMS = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7};

    /** The calendar's cells with a day, by day of month. */
    private static Map<Integer, View> cells(SignActivity a) {
        Map<Integer, View> out = new TreeMap<>();
        for (int line : LINES) {
            for (int item : ITEMS) {
                View cell = a.findViewById(line).findViewById(item);
                String day = text(cell, R.id.text);
                // Cells with no day are left out, and TreeMap keeps the days ascending so the
                // ticked days print in order.
                if (!day.isEmpty()) out.put(Integer.parseInt(day), cell);
            }
        }
        return out;
    }

    private static boolean ticked(View cell) {
        return cell.findViewById(R.id.tick).getVisibility() == View.VISIBLE;
    }

    private static SignActivity openLoaded() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // pointTag turning visible is taken to mean that the screen's data has loaded.
        await(() -> a.findViewById(R.id.pointTag).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void signingInTodayMarksItAddsToTheRunAndPoints() throws Exception {
        loginNewUser();
        String mobile = App.userSession.getLoginResponse().getData().getMobile();
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        SignActivity a = openLoaded();
        View todayCell = cells(a).get(today.get(Calendar.DAY_OF_MONTH));
        assertFalse(ticked(todayCell));
        // An unsigned today offers +5 in its cell while the total is still 0.
        assertEquals("+5", text(todayCell, R.id.point));
        assertEquals("0", text(a, R.id.point));

        a.findViewById(R.id.signBtn).performClick();
        await(() -> ticked(cells(a).get(today.get(Calendar.DAY_OF_MONTH))));
        assertEquals("+5", toastText());
        assertEquals("累计签到1天啦~", text(a, R.id.signCount));
        // One sign-in gives a run of one day and a total of 5, matching the server's points and
        // its single signed day.
        assertEquals("5", text(a, R.id.point));
        assertEquals(5, server.rewards().getPoints(mobile));
        assertEquals(1, server.rewards().getSignedDays(mobile).size());
    }

    @Test
    public void monthButtonsShowThatMonthsSignedDays() throws Exception {
        loginSeededUser();
        SignActivity a = openLoaded();
        // The seeded account starts with three signed days.
        assertEquals("累计签到3天啦~", text(a, R.id.signCount));

        a.findViewById(R.id.prevMonth).performClick();
        Calendar prev = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        prev.add(Calendar.MONTH, -1);
        // The title reads year年month月; Calendar counts months from 0, hence the +1.
        assertEquals(prev.get(Calendar.YEAR) + "年" + (prev.get(Calendar.MONTH) + 1) + "月", text(a, R.id.date));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        StringBuilder expected = new StringBuilder(), shown = new StringBuilder();
        for (long signed : server.rewards().getSignedDays("13800000000")) {
            // Signed days are kept in seconds, hence the ×1000 for the calendar.
            day.setTimeInMillis(signed * 1000);
            if (day.get(Calendar.MONTH) == prev.get(Calendar.MONTH)) expected.append(day.get(Calendar.DAY_OF_MONTH)).append(' ');
        }
        for (Map.Entry<Integer, View> cell : cells(a).entrySet()) if (ticked(cell.getValue())) shown.append(cell.getKey()).append(' ');
        // The expected list must not be empty, so the comparison cannot pass with both strings
        // blank.
        assertFalse(expected.length() == 0);
        assertEquals(expected.toString(), shown.toString());

        a.findViewById(R.id.nextMonth).performClick();
        a.findViewById(R.id.nextMonth).performClick();
        // Two steps forward land on the month after the current one, where no day is ticked.
        assertTrue(cells(a).values().stream().noneMatch(SignTest::ticked));
    }

    @Test
    public void inviteShowsTheCodeAndSharesThePageToWeChat() throws Exception {
        loginNewUser();
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The expected invite code is LV followed by the user id.
        String code = "LV" + App.userSession.getUserId();
        await(() -> code.equals(text(a, R.id.inviteCode)));
        assertEquals("邀请好友", ((TitleBar) a.findViewById(R.id.titleBar)).getTitle());

        // Remembering the last share lets the wait below spot a new one by identity.
        BaseReq before = WXAPIFactory.getLastShare();
        a.findViewById(R.id.shareBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.topPanel).getVisibility());
        a.findViewById(R.id.popMenuWeChatShare).performClick();
        await(() -> WXAPIFactory.getLastShare() != before);
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.getLastShare();
        // WXSceneSession shares to a chat rather than to moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("邀你一起来蓝沃达", share.message.title);
        // The shared page carries the invite code and sharefrom=wx.
        assertEquals(server.getUrl() + "/invite.html?code=" + code + "&sharefrom=wx", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
    }
}
