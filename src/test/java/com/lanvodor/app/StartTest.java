/*
 * Drives the app's start-up and main-screen flows against the stub server from ServerTestBase: the
 * cover's countdown and hand-off to MainActivity, the update dialog and tab switching, and an
 * advert cached by one screen and shown by the next cover. Each test builds activities with
 * Robolectric and advances the main looper by hand, so timed work runs only when idle or idleFor
 * is called. Every tab check reads the fragment state through shownTab.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.lanvodor.app.activity.CoverActivity;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.fragment.CategoryFragment;
import com.lanvodor.app.fragment.MeFragment;
import com.lanvodor.app.fragment.ZhiboListFragment;
import com.lanvodor.app.msg.GetWideScreenAdvertRes;
import com.lanvodor.app.utils.FileUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends ServerTestBase {

    /**
     * Idles the main looper first so pending fragment transactions are committed, then looks up
     * the fragment whose tag is the tab view id as a string. It gives null both when that fragment
     * was never added and when it exists but is hidden, so null means the tab is not on screen.
     */
    private static Fragment shownTab(MainActivity main, int tabId) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(Integer.toString(tabId));
        return f != null && f.isVisible() ? f : null;
    }

    @Test
    public void launcherCountsDownToMainScreenWithHomeTabFromServer() throws Exception {
        Activity cover = launch();
        assertTrue(cover instanceof CoverActivity);
        assertEquals("5", text(cover, R.id.time));
        // Four seconds in, the cover has started nothing; the fifth second ends the countdown from
        // 5 and starts the main screen, which pins the hand-off to exactly 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(cover).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // Categories (食品 ...) and the first category's feed (sub-category 坚果 ...) come from the server.
        await(() -> texts(main.getWindow().getDecorView()).containsAll(java.util.List.of("食品", "坚果")));
        assertNotNull(shownTab(main, R.id.tab1));
        // Back on the home tab finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The finished screen is destroyed and its tab fragments detach.
        screen.pause().stop().destroy();
    }

    @Test
    public void tabsSwitchAndCartAsksForLoginWhenLoggedOut() {
        // The app store offers an update: the main screen asks to upgrade.
        com.xiaomi.market.sdk.a_2 update = new com.xiaomi.market.sdk.a_2();
        // Field b carries the offered version, which reappears in the dialog text checked below.
        update.b = "2.0";
        com.xiaomi.market.sdk.c.setUpdate(update);
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The update is static state in the market SDK class, so it is cleared even if setup
            // throws, keeping it out of later tests.
            com.xiaomi.market.sdk.c.setUpdate(null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("推荐您立即升级到最新的2.0版。", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.idOk).performClick();

        main.findViewById(R.id.tab2).performClick();
        assertTrue(shownTab(main, R.id.tab2) instanceof CategoryFragment);
        assertNull(shownTab(main, R.id.tab1));
        main.findViewById(R.id.tab4).performClick();
        assertTrue(shownTab(main, R.id.tab4) instanceof MeFragment);
        main.findViewById(R.id.tab5).performClick();
        assertTrue(shownTab(main, R.id.tab5) instanceof ZhiboListFragment);

        // With no user logged in, tab 3 starts LoginActivity and its fragment stays hidden.
        main.findViewById(R.id.tab3).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shownTab(main, R.id.tab3));
        main.onBackPressed();
    }

    @Test
    public void cachedAdvertShowsOnCoverAndTapOpensItsPage() {
        // The main screen fetches the wide-screen adverts and caches them for the next start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cache file is written in the background, so the test waits for it rather than
        // reading at once.
        await(() -> FileUtils.loadObject(GetWideScreenAdvertRes.class, "start_advert.json") != null);
        main.onBackPressed();
        GetWideScreenAdvertRes cached = FileUtils.loadObject(GetWideScreenAdvertRes.class, "start_advert.json");
        String url = cached.getData().getAdvert_list().get(0).getAdvert_url();

        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The tap is made only after the big image has a tag, which the test takes as the sign the
        // advert is in place.
        await(() -> cover.findViewById(R.id.bigImg).getTag() != null);
        cover.findViewById(R.id.bigImg).performClick();
        Intent page = shadowOf(cover).getNextStartedActivity();
        assertEquals(MLWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("mlUrl"));
        // After the advert page, the cover also starts the main screen and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }
}
