/*
 * Drives the login and logout screens under Robolectric against the test server and checks session
 * state, toasts and the activity started next. loginAskedForCoupons builds a LoginActivity from
 * the intent another screen produced when it tried to open CouponActivity. The tests can then
 * confirm that a successful login forwards to that screen. sendPasswordLogin reaches
 * BaseActivity's private request method by reflection, because the login screen has no control
 * that sends a password request. App.userSession is the shared state that every test reads after
 * its flow.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanvodor.app.activity.BaseActivity;
import com.lanvodor.app.activity.ConfigActivity;
import com.lanvodor.app.activity.CouponActivity;
import com.lanvodor.app.activity.GetPwdActivity;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.msg.LoginRes;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.utils.FileUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ServerTestBase {

    /** A screen that needs a login (CouponActivity) asked from another; LoginActivity gets its gobackActivity. */
    private static LoginActivity loginAskedForCoupons() {
        // GetPwdActivity only serves as a starting screen. Opening CouponActivity from it must
        // redirect to LoginActivity, as the next assertion checks.
        GetPwdActivity asking = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
        asking.startActivityWith(CouponActivity.class);
        Intent login = shadowOf(asking).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building the login screen from the captured intent keeps the extras the redirect added,
        // and those extras are how it knows where to go after login.
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** LoginActivity answers LoginRes (onLoginSuccess) but has no field that sends LoginReq: send it its own way. */
    private static void sendPasswordLogin(BaseActivity activity, String password) throws Exception {
        LoginReq req = new LoginReq();
        req.setUsername("13800000000");
        req.setPassword(password);
        // The lookup needs the exact declared parameter types (ReqBase, Object[]). If request's
        // signature changes, getDeclaredMethod throws NoSuchMethodException.
        Method request = BaseActivity.class.getDeclaredMethod("request", ReqBase.class, Object[].class);
        request.setAccessible(true);
        // Method.invoke receives two arguments: the request, and an Object[] holding the progress
        // view as request's varargs parameter.
        request.invoke(activity, req, new Object[]{activity.findViewById(R.id.progress)});
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginReturnsToTheScreenThatAsked() throws Exception {
        LoginActivity activity = loginAskedForCoupons();
        sendPasswordLogin(activity, "123456");
        // Finishing is the sign that the answer was handled and the login flow completed.
        await(activity::isFinishing);
        assertTrue(App.userSession.isLoggedIn());
        assertEquals("登录成功", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Checks that the next started activity is CouponActivity, so the login forwarded to the
        // asking screen instead of just closing.
        assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysLoggedOut() throws Exception {
        LoginActivity activity = loginAskedForCoupons();
        sendPasswordLogin(activity, "654321");
        // Waits on the server's message instead of on finishing, because a refused login leaves
        // the screen open.
        await(() -> "手机号或密码错误".equals(toastText()));
        assertFalse(App.userSession.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the code button with no phone must be refused before any request. The login
        // button then checks the phone even though a code is typed, with a different toast from
        // the code button.
        activity.findViewById(R.id.verifCodeBtn).performClick();
        assertEquals("请输入电话号码", toastText());
        type(activity, R.id.verifCode, "123456");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入手机号", toastText());
        assertFalse(activity.isFinishing());
        assertFalse(App.userSession.isLoggedIn());
    }

    @Test
    public void verifyCodeLoginWithTheIssuedCode() {
        // Builds a fresh number each run. Adding 10000000 to a non-negative remainder below
        // 90000000 gives eight digits, e.g. 2345 becomes 10002345, so the number is 13910002345.
        String mobile = "139" + (10000000 + System.nanoTime() % 90000000);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.userName, mobile);
        activity.findViewById(R.id.verifCodeBtn).performClick();
        // The test server records the code it issued for the number. The test polls until it
        // exists and then types it as a user would.
        await(() -> server.getVerifyCode(mobile) != null);
        type(activity, R.id.verifCode, server.getVerifyCode(mobile));
        // The register button is what sends the code login on this screen.
        activity.findViewById(R.id.register).performClick();
        await(activity::isFinishing);
        assertTrue(App.userSession.isLoggedIn());
        assertEquals(mobile, App.userSession.getLoginResponse().getData().getMobile());
        // A code login also writes the phone number to loging_phone.json.
        assertEquals(mobile, FileUtils.loadObject(String.class, "loging_phone.json"));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        // Starts from a logged-in session so that logout has something to clear.
        loginSeededUser();
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        activity.findViewById(R.id.logoutBtn).performClick();
        // Logout asks for confirmation in a dialog, and only its OK button clears the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();
        assertFalse(App.userSession.isLoggedIn());
        assertNull(App.userSession.getToken());
        // Logout deletes the stored loginRes.json as well as clearing the in-memory token.
        assertNull(FileUtils.loadObject(LoginRes.class, "loginRes.json"));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
