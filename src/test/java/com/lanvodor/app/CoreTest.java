/*
 * Runs real screens against the test server to check the request pipeline and the view-binding
 * annotations. A request sent from onCreate hands its parsed answer to the screen's handler. Bound
 * views get their annotated state and click methods, which receive the clicked view when they
 * declare a parameter. A failed, refused or login-blocked request toasts a summary, the server's
 * message or a fallback text, hides its progress view and skips the handler. The Reflector test
 * checks that lookups reach Object and that strict lookups throw.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.activity.AboutActivity;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.CouponActivity;
import com.lanvodor.app.activity.FaqActivity;
import com.lanvodor.app.activity.UserProtocolActivity;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.Reflector;
import com.lanvodor.app.utils.RequestHandler;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The request pipeline (RequestHandler, HttpSender, BaseActivity) and the annotation rules of ViewUtils, on real screens. */
public class CoreTest extends ServerTestBase {

    private static BrandActivity brand(int type, int id) {
        // The type and id extras go under BrandActivity's own key constants.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class)
                .putExtra(BrandActivity.TYPE_KEY, type).putExtra(BrandActivity.ID_KEY, id);
        return Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
    }

    @Test
    public void activityPageRequestsOnCreateAndItsHandlerShowsTheParsedAnswer() {
        // GetActivityGoodsListReq (GET, action 706) for activity 1 "海鲜周": goods 4 and 5, by sales.
        BrandActivity a = brand(BrandActivity.TYPE_ACTIVITY, 1);
        // The goods arrive asynchronously, so the test waits for both rows.
        await(() -> goods(a).size() == 2);
        assertEquals(Arrays.asList("冷冻虾仁 1kg", "三文鱼刺身 300g"), goods(a));
        TextView message = a.findViewById(R.id.activity_message);
        assertEquals("满199减30", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // @Bind(enabled = false) and @Bind(visibility = GONE) applied when bound.
        assertFalse(a.findViewById(R.id.swipe).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.searchBar).getVisibility());
    }

    @Test
    public void boundViewsClicksAndIntentExtras() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text starts with a label followed by the version.
        assertTrue(text(about, R.id.version).startsWith("版本号："));
        assertFalse(text(about, R.id.desc).isEmpty());

        // @Ids clicks open the protocol screen with an int extra, which its @FieldInfo Integer field takes.
        about.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(3, privacy.getIntExtra("type", -1));
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, privacy).setup().get();
        assertTrue(text(page, R.id.text).startsWith("免责声明"));

        // An @Ids method with a parameter gets the clicked view: only delSearch clears the box.
        BrandActivity search = brand(BrandActivity.TYPE_SEARCH, 0);
        TextView box = search.findViewById(R.id.searchBox);
        box.setText("锅");
        // searchText shares the @Ids method with delSearch but must leave the box alone; only the
        // view argument tells the two apart.
        search.findViewById(R.id.searchText).performClick();
        assertEquals("锅", box.getText().toString());
        search.findViewById(R.id.delSearch).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void unreachableServerToastsTheSummaryOrSendFailedAndSkipsTheHandler() throws Exception {
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so every request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            App.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // The request's summary is toasted, and the progress view it was given is hidden even
        // though the handler never runs.
        await(() -> "获取数据失败".equals(toastText()));                  // GetCustomerServiceReq's summary
        assertEquals(View.GONE, faq.findViewById(R.id.progress).getVisibility());   // its progress bar is hidden

        // With no summary the fallback text is toasted. hotList stays empty, showing the handler
        // did not run.
        BrandActivity search = brand(BrandActivity.TYPE_SEARCH, 0);   // GetHotKeywordsReq has no summary
        await(() -> "发送数据失败".equals(toastText()));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.hotList)).getChildCount());
    }

    @Test
    public void loginRequiredRequestWhileLoggedOutAnswersAsAFailedOne() {
        assertFalse(App.userSession.isLoggedIn());
        // While logged out, CouponActivity's request fails without reaching the server and toasts
        // its summary.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        await(() -> "获取代金券失败".equals(toastText()));                 // GetCouponReq's summary
        assertEquals(View.GONE, coupons.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void reflectorSearchesUpToObjectAndStrictLookupsThrow() throws Exception {
        RequestHandler.RequestParams target = new RequestHandler.RequestParams();
        // hashCode is found by walking the class chain up to Object, and invoke returns the same
        // value as a direct call.
        assertEquals(target.hashCode(), new Reflector(target).invoke("hashCode"));   // declared by Object
        // With true as the first argument, a missing field or method throws RuntimeException.
        Reflector strict = new Reflector(true, target);
        assertThrows(RuntimeException.class, () -> strict.getField("missing"));
        assertThrows(RuntimeException.class, () -> strict.setField("missing", 1));
        assertThrows(RuntimeException.class, () -> strict.invoke("missing"));
        // A static final field refuses the value: the call ends with an exception.
        RuntimeException[] thrown = new RuntimeException[1];
        // The exception is caught inside the worker task and stored in the array. The assertion
        // below relies on onWorker having finished the task.
        onWorker(() -> {
            try {
                Reflector.setStaticField(FileUtils.class, "LOGIN_RES_FILE", "other.json");
            } catch (RuntimeException e) {
                thrown[0] = e;
            }
        });
        assertNotNull(thrown[0]);
    }

    @Test
    public void refusedAnswerToastsTheServersMessageAndSkipsTheHandler() {
        // The server refuses brand 999 with a message, which is toasted, and neither tabs nor
        // goods are filled.
        BrandActivity a = brand(BrandActivity.TYPE_BRAND, 999);
        await(() -> "品牌不存在".equals(toastText()));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.tabList)).getChildCount());
        assertTrue(goods(a).isEmpty());
    }
}
