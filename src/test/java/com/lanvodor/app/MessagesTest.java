/*
 * Exercises push messages end to end: `push` broadcasts an intent as JPush does, with the message
 * JSON as the extra, and `PushReceiver` keeps it and raises an unread flag. `MsgCenterActivity`
 * then lists the kept messages newest first, lays out each row by `push_type`, and opens the
 * screen named in a row's `page_list` when tapped. The second test follows an opened notification
 * through `PushActivity`, which starts `MainActivity` and finishes. It checks the tab the push
 * names, both on first start and after a later push arrives while `MainActivity` is paused. Each
 * test logs in a new user before any push arrives.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.MsgCenterActivity;
import com.lanvodor.app.activity.OrderListActivity;
import com.lanvodor.app.activity.PushActivity;
import com.lanvodor.app.utils.PushReceiver;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push messages: delivered by JPush to the receiver, kept, listed in the message centre and opened. */
public class MessagesTest extends ServerTestBase {

    /** Delivers a push as JPush does: a broadcast of its action with the message's fields as EXTRA_EXTRA. */
    private static void push(String action, String json) {
        Application app = RuntimeEnvironment.getApplication();
        // `setPackage` limits delivery to this app's receivers; the category and action are what
        // the receiver's filter is matched on.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, json));
        // The condition is already met, so this only lets `await`'s own processing run once, so
        // the broadcast is handled before the next push or assertion.
        await(() -> true);
    }

    @Test
    public void pushedMessagesAreKeptListedByKindAndOpenWhatTheyPointAt() throws Exception {
        loginNewUser();
        // Four pushes of types 1, 2, 4 and 5 arrive in that order; the centre lists them newest
        // first, so the rows read 5, 4, 2, 1.
        push(PushReceiver.ACTION_MESSAGE_RECEIVED, "{push_type:1,message_title:'订单LV1已发货',"
                + "page_list:[{activity:'OrderListActivity',params:{status:'2'}}]}");
        push(PushReceiver.ACTION_MESSAGE_RECEIVED, "{push_type:2,message_name:'新品',message_title:'秋季上新',"
                + "message_add_time:'10-01',message_attr_image_1:'http://127.0.0.1:1/a.png'}");
        // A received notification is kept just as a plain message is, and becomes the second row.
        push(PushReceiver.ACTION_NOTIFICATION_RECEIVED, "{push_type:4,message_name:'活动',message_title:'三图',"
                + "message_attr_image_1:'http://127.0.0.1:1/a.png',message_attr_image_2:'http://127.0.0.1:1/b.png'}");
        // Type 5 names an activity that does not exist; it is still kept and listed.
        push(PushReceiver.ACTION_MESSAGE_RECEIVED, "{push_type:5,message_name:'通知',message_title:'旧版页面',"
                + "page_list:[{activity:'NoSuchActivity'}]}");
        assertTrue(PushReceiver.hasUnread());

        ActivityController<MsgCenterActivity> screen = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        MsgCenterActivity centre = screen.get();
        List<View> rows = rows((RecyclerView) centre.findViewById(R.id.listView));
        assertEquals(4, rows.size());                                  // newest first
        assertEquals("通知", text(rows.get(0), R.id.name));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rightArrow).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.bigImg).getVisibility());   // text only: no picture area
        // Type 4 carries two images and shows the small-image strip; type 2 carries one image and
        // hides it.
        assertEquals("三图", text(rows.get(1), R.id.title));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.smallImgList).getVisibility());
        assertEquals("秋季上新", text(rows.get(2), R.id.title));
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.smallImgList).getVisibility());
        // Type 1 has no `message_name`, so the name shown comes from its type, and its title
        // appears in the time field.
        assertEquals("订单物流", text(rows.get(3), R.id.name));
        assertEquals("订单LV1已发货", text(rows.get(3), R.id.time));

        rows.get(0).performClick();                                    // no such screen: startActions -1, nothing opens
        assertNull(shadowOf(centre).getNextStartedActivity());
        // The order row's `page_list` entry names `OrderListActivity` with params status `"2"`,
        // which arrives as the `EXTRA_STATUS` extra.
        rows.get(3).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra(OrderListActivity.EXTRA_STATUS));

        // Pausing the centre clears the unread flag set by the pushes.
        screen.pause();
        assertFalse(PushReceiver.hasUnread());
    }

    @Test
    public void openedNotificationShowsTheTabItNames() throws Exception {
        loginNewUser();
        // An opened notification, unlike a received one, starts `PushActivity` from the
        // application context.
        push(PushReceiver.ACTION_NOTIFICATION_OPENED, "{push_type:3,message_title:'购物车有降价',page_list:[{activity:'shopcart'}]}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());

        // `PushActivity` only forwards: during setup it starts `MainActivity` and finishes itself.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, started).setup().get();
        Intent main = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(push.isFinishing());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        this.main = screen.get();
        await(() -> true);
        // Tab fragments are tagged with their tab button's id as a string; `'shopcart'` selects
        // `tab3`.
        assertTrue(this.main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.id.tab3)).isVisible());

        screen.pause();                                                // a push naming another tab: that tab shows
        push(PushReceiver.ACTION_NOTIFICATION_OPENED, "{push_type:3,message_title:'新品',page_list:[{activity:'category'}]}");
        // The second `PushActivity` runs while `MainActivity` is paused; after resume,
        // `'category'` has switched it to `tab2`.
        Robolectric.buildActivity(PushActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen.resume();
        await(() -> true);
        Fragment shown = this.main.getSupportFragmentManager().findFragmentByTag(Integer.toString(R.id.tab2));
        // The null check is needed because `tab2`'s fragment may not exist until that tab has been
        // shown.
        assertTrue(shown != null && shown.isVisible());
    }
}
