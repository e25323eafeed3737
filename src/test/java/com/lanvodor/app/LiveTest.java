/*
 * Tests the live tab of MainActivity and ZhiboDetailActivity: the list of shows and its next page,
 * the detail's header and goods rows, and the video controls. openLiveTab and openDetail build the
 * screen and wait for the stub server's data before returning. row scrolls a detail row into view
 * and then returns its view. The player tests drive the VideoPlayer inside videoContent and, after
 * each step, read the play icon's resource id and the controls' visibility.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.ZhiboDetailActivity;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.msg.GetZhiboListRes;
import com.lanvodor.app.utils.TabFragments;
import com.lanvodor.app.widgets.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Live tab (tab 5) and the live detail, against data.json's five "live_shows" (page size 4, newest first). */
public class LiveTest extends ServerTestBase {

    /**
     * Clears TabFragments' cached tabs before each test, so the live tab's fragment is created for
     * the MainActivity built in that test.
     */
    @Before
    public void freshTabs() {
        TabFragments.clearCachedTabs();
    }

    /**
     * Taps tab 5 and waits until its fragment has a view, then until the list's adapter holds at
     * least one show.
     */
    private RecyclerView openLiveTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab5).performClick();
        await(() -> TabFragments.getTabFragment(R.id.tab5).getView() != null);
        RecyclerView list = TabFragments.getTabFragment(R.id.tab5).getView().findViewById(R.id.listView);
        await(() -> titles(list).size() > 0);
        return list;
    }

    /**
     * The unchecked cast assumes the adapter is a MultiTypeAdapter of show items; null data gives
     * an empty list, so polled conditions can call this early.
     */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        List<GetZhiboListRes.DataItem> items = ((MultiTypeAdapter<GetZhiboListRes.DataItem>) list.getAdapter()).getDataList();
        if (items != null) for (GetZhiboListRes.DataItem item : items) out.add(item.getTitle());
        return out;
    }

    /** The row of the detail's list at the adapter position, scrolled into view. */
    private static View row(ZhiboDetailActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.listView);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ZhiboDetailActivity openDetail(Intent intent) {
        ZhiboDetailActivity detail = Robolectric.buildActivity(ZhiboDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.listView);
        // More than one item means the detail has rows beyond its header, so the show's data has
        // come back.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return detail;
    }

    @Test
    public void liveTabListsShowsAndLoadsNextPageAtTheEnd() {
        RecyclerView list = openLiveTab();
        assertEquals(List.of("收纳小课", "早餐搭配", "护肤课堂", "厨房好物"), titles(list));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("收纳小课", text(first, R.id.title));
        assertEquals("小沃", text(first, R.id.user));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the footer row asks for the next page
        // Five titles: the four from page 1 and the one left on page 2.
        await(() -> titles(list).size() == 5);
        assertEquals("坚果试吃", titles(list).get(4));
    }

    @Test
    public void tapOpensDetailWithTitleAndProductsAndProductOpensGoodsPage() {
        RecyclerView list = openLiveTab();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // 早餐搭配: goods 2 and 5
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhiboDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The show in row 1 has id 4 in the stub data.
        assertEquals(4, intent.getIntExtra("zhiboId", 0));

        ZhiboDetailActivity detail = openDetail(intent);
        assertEquals("早餐搭配", text(row(detail, 0), R.id.title));          // header, then picture, text, goods
        // num shows the number of goods in the show, two for this one.
        assertEquals("2", text(detail, R.id.num));
        // Position 4 is a goods row; in the stub data it is goods 5, whose page its tap must open.
        View product = row(detail, 4);
        assertEquals(View.VISIBLE, product.getVisibility());
        String name = text(product, R.id.name);
        // The price text must begin with the yuan sign.
        assertTrue(text(product, R.id.price).startsWith("¥"));

        product.performClick();
        Intent goods = shadowOf(detail).getNextStartedActivity();
        assertEquals(MLWebActivity.class.getName(), goods.getComponent().getClassName());
        // The goods page intent carries the name shown in the row.
        assertEquals(name, goods.getStringExtra("name"));
        assertEquals(server.getUrl() + "/goods/5.html", goods.getStringExtra("mlUrl"));
    }

    @Test
    public void playerPreparedAndCompletionChangePlayControls() {
        // Show 3 has a video, so the video panel and the play button are shown.
        ZhiboDetailActivity detail = openDetail(new Intent().putExtra("zhiboId", 3));
        View playBtn = detail.findViewById(R.id.playBtn);
        View progress = detail.findViewById(R.id.progress);
        ImageView play = detail.findViewById(R.id.play);
        View playBar = detail.findViewById(R.id.playBar);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoPanel).getVisibility());
        assertEquals(View.VISIBLE, playBtn.getVisibility());
        // The player is the first child of videoContent.
        VideoPlayer player = (VideoPlayer) ((ViewGroup) detail.findViewById(R.id.videoContent)).getChildAt(0);

        // Clicking play at once hides the button, sets the stop icon and shows the spinner, before
        // the source is prepared.
        playBtn.performClick();
        assertEquals(View.INVISIBLE, playBtn.getVisibility());
        assertEquals(R.drawable.stop_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(player::isPlaying);                                        // prepared: it plays, the spinner goes
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("00:00", text(detail, R.id.duration));

        // playBar is hidden first, so the next checks prove that completion makes it visible
        // again.
        playBar.setVisibility(View.GONE);
        player.completePlayback();                                       // completion: controls back, play icon
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.start_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, playBar.getVisibility());

        play.performClick();                                             // plays again from a fresh source
        await(player::isPlaying);
        assertEquals(R.drawable.stop_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingBeforeTheVideoIsPreparedReleasesThePlayer() {
        // The controller is kept so the activity can be paused, stopped and destroyed while the
        // source is still preparing.
        ActivityController<ZhiboDetailActivity> controller = Robolectric.buildActivity(ZhiboDetailActivity.class,
                new Intent().putExtra("zhiboId", 3)).setup();
        ZhiboDetailActivity detail = controller.get();
        await(() -> detail.findViewById(R.id.playBtn).getVisibility() == View.VISIBLE);
        VideoPlayer player = (VideoPlayer) ((ViewGroup) detail.findViewById(R.id.videoContent)).getChildAt(0);

        detail.findViewById(R.id.playBtn).performClick();
        // Leaves right after the click, before any await lets the prepared report run.
        controller.pause().stop().destroy();
        await(() -> true);                                               // the source's prepared report comes after
        // The prepared report that arrives after destroy must not start the player.
        assertFalse(player.isPlaying());
    }
}
