/*
 * Logs a user in with a phone number and an SMS verification code. onCreate restores a saved
 * cooldown end time and the last phone number, then starts a WeakHandler loop. Every 200 ms that
 * loop updates the code button's countdown and clears the cooldown once it ends. Requesting a code
 * starts a 120-second cooldown saved to file, and an incoming SMS can fill in the code while the
 * screen is resumed. A login response finishes with RESULT_OK, runs any go-back actions and
 * reloads the browse history; a code login also saves the phone number.
 */
package com.lanvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.EditorAction;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.ActionList;
import com.lanvodor.app.msg.GetVerificationReq;
import com.lanvodor.app.msg.GetVerificationRes;
import com.lanvodor.app.msg.LoginReq;
import com.lanvodor.app.msg.LoginRes;
import com.lanvodor.app.msg.VerifyCodeLoginReq;
import com.lanvodor.app.msg.VerifyCodeLoginRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.WeakHandler;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Controller(layout = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements WeakHandler.WeakHandlerCallback<LoginActivity> {
    public static final String EXTRA_GOBACK_ACTIVITY = "gobackActivity";
    @Bind(values = R.id.verifCode)
    private EditText verifCodeInput;
    @Bind(values = R.id.progress)
    private MyProgressBar progress;
    @Bind(values = R.id.verifCodeBtn)
    private Button verifCodeBtn;
    @Bind(values = R.id.userName)
    private EditText userNameInput;
    @Bind(values = R.id.splitter)
    private View splitter;
    /**
     * Optional actions started through startActions after a successful finish; when null, the
     * screen just finishes.
     */
    @FieldInfo(name = EXTRA_GOBACK_ACTIVITY, nullable = true, visible = true)
    ActionList gobackAction;

    private WeakHandler timerHandler;

    /**
     * Epoch millis when the code cooldown ends, or null when a new code may be requested; loaded
     * from file so reopening the screen keeps the wait.
     */
    private Long codeEndTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        codeEndTime = FileUtils.loadObject(Long.class, "reg_timer.json", true);

        String loginPhone = FileUtils.loadObject(String.class, "loging_phone.json");
        if (!TextUtils.isEmpty(loginPhone)) {
            userNameInput.setText(loginPhone);
        }

        timerHandler = new WeakHandler(this, this);
        // Starts the countdown loop; onMessage reschedules itself from here on.
        timerHandler.sendEmptyMessage(0);
    }

    @Ids(ids = R.id.goBack)
    private void onBackClick() {
        finish();
    }

    @Override
    protected void onPause() {
        // Pairs with registerSmsObserver in onResume, so SMS are watched only while this screen is
        // resumed.
        super.unregisterSmsObserver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.registerSmsObserver();
    }

    /**
     * Shared by the login button, the register view and the done action on the register field;
     * both inputs must be non-empty before a VerifyCodeLoginReq is sent.
     */
    @Ids(ids = {R.id.loginBtn, R.id.register})
    @EditorAction(id = R.id.register, action = EditorInfo.IME_ACTION_DONE)
    private void onLoginClick() {
        String phone = userNameInput.getText().toString();
        String code = verifCodeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输验证码");
            return;
        }

        VerifyCodeLoginReq msg = new VerifyCodeLoginReq();
        msg.setMobileno(phone);
        msg.setVerifcode(code);
        request(msg, progress);
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK; gobackAction is started
     * after finish has been called.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();

        if (gobackAction != null) {
            super.startActions(gobackAction);
        }
    }

    @Responses(responses = LoginRes.class)
    private void onLoginSuccess(LoginRes msg, LoginReq req) {
        progress.hide();
        super.showToast("登录成功");

        finishWithResult();
        // The browse history reloads only after login succeeds.
        App.history.load();
    }

    @Responses(responses = VerifyCodeLoginRes.class)
    private void onVerifyCodeLoginSuccess(VerifyCodeLoginRes msg, VerifyCodeLoginReq req) {
        progress.hide();
        super.showToast("登录成功");

        finishWithResult();
        App.history.load();

        // Only a code login stores the phone number, which onCreate fills in next time.
        FileUtils.saveObject(req.getMobileno(), "loging_phone.json");
    }

    @Responses(responses = GetVerificationRes.class)
    private void onVerificationSent(GetVerificationRes msg) {
        String info = msg.getMsg();
        if (!TextUtils.isEmpty(info)) {
            showToast(info);
        }
        // 120000 ms is 120 s; onMessage shows the remaining time in whole seconds on the button.
        codeEndTime = System.currentTimeMillis() + 120000;

        FileUtils.saveObject(codeEndTime, "reg_timer.json", true);
    }

    /**
     * A result for request code 3 finishes this screen with RESULT_OK without reading the Intent.
     */
    @ActivityResult(requestCode = 3)
    private void onScanResult(Intent data) {
        finishWithResult();
    }

    @Ids(ids = R.id.verifCodeBtn)
    private void onSendCodeClick() {
        // A non-null end time means a cooldown is running, so clicks are ignored until onMessage
        // clears it.
        if (codeEndTime != null) {
            return;
        }

        String phone = userNameInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            super.showToast("请输入电话号码");
        } else {
            GetVerificationReq msg = new GetVerificationReq();
            msg.setMobileno(phone);
            super.request(msg, progress);
        }
    }

    @Override
    public void onSmsReceived(String sender, String content) {
        // Pull the verification code out of an SMS that carries the app's signature
        String num = null;
        // The code is taken only when the message contains the bracketed marker; the second
        // pattern then takes the first digit run between a full-width colon and a full-width
        // comma, and if nothing matches the field is left as it is.
        Pattern numPtn = Pattern.compile("【示例】");
        Matcher numMatcher = numPtn.matcher(content);
        if (numMatcher.find()) {
            numPtn = Pattern.compile("：([0-9]+)，");
            numMatcher = numPtn.matcher(content);
            if (numMatcher.find()) {
                num = numMatcher.group(1);
            }
        }
        if (!TextUtils.isEmpty(num)) {
            verifCodeInput.setText(num);
        }
    }

    @Ids(ids = R.id.protocol)
    private void onProtocolClick() {
        startActivityWith(UserProtocolActivity.class,
                new Param("type", 0));
    }

    @Override
    public void onMessage(Message msg, LoginActivity activity) {
        // Rescheduling comes first so the 200 ms loop keeps running until the activity finishes,
        // even when no cooldown is active.
        if (!isFinishing()) {
            timerHandler.sendEmptyMessageDelayed(0, 200);
        }

        if (codeEndTime != null) {
            long ticks = codeEndTime - System.currentTimeMillis();
            if (ticks > 0) {
                // Integer division truncates: 119400 ms left shows 119, and 500 ms left shows 0
                // until a later tick finds no time left and resets the button.
                ticks /= 1000;
                verifCodeBtn.setText("请等待" + ticks + "秒");
            } else {
                codeEndTime = null;
                verifCodeBtn.setText("获取验证码");
            }
        }
    }

    /**
     * Records an activity by class name together with its launch extras; extras may be null.
     */
    public static class ActivityLaunch {
        String className;
        Param[] extras;

        public ActivityLaunch(@NonNull Class<? extends Activity> clazz, @Nullable Param... extras) {
            this.className = clazz.getName();
            this.extras = extras;
        }
    }

}
