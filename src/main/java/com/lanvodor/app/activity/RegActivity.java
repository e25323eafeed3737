/*
 * Drives a registration screen where the user enters a phone number, requests an SMS verification
 * code, and submits both with an optional invite code. A successful code response starts a
 * cooldown whose end time is held in countdownEndTime and saved to a file, so it also applies
 * after the activity is recreated. A handler message loop runs every 200 ms to show the seconds
 * left on the code button, and clears the cooldown once it expires. While the screen is in the
 * foreground, incoming SMS text can fill in the code automatically, and a successful registration
 * reloads the login cache and finishes with RESULT_OK.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.BindView;
import com.lanvodor.app.annotation.CheckLength;
import com.lanvodor.app.annotation.ContentLayout;
import com.lanvodor.app.annotation.OnClick;
import com.lanvodor.app.annotation.OnResponse;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetVerificationReq;
import com.lanvodor.app.msg.GetVerificationRes;
import com.lanvodor.app.msg.RegisterReq;
import com.lanvodor.app.msg.RegisterRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.WeakHandler;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentLayout(value = R.layout.activity_reg)
public class RegActivity extends BaseActivity implements WeakHandler.WeakHandlerCallback<RegActivity> {
    Handler handler;
    @BindView(value = R.id.code)
    private EditText inviteCodeEdit;
    @BindView(value = R.id.progress)
    private MyProgressBar progressBar;
    @BindView(value = R.id.phoneNum)
    private EditText phoneEdit;
    @BindView(value = R.id.verifCodeBtn)
    private Button verifCodeButton;
    @BindView(value = R.id.verifCode)
    private EditText verifCodeEdit;
    /**
     * Null means no cooldown is running; a non-null value is an absolute time in milliseconds
     * since the epoch.
     */
    private Long countdownEndTime = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restores a saved end time so the cooldown survives a restart; an end time that has
        // already passed is cleared on the first tick.
        this.countdownEndTime = FileUtils.loadObject(Long.class, "reg_timer.json", true);
        this.handler = new WeakHandler<>(this, this);
        // Starts the countdown loop; onMessage reposts itself, so this single message keeps it
        // running.
        this.handler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        // The SMS observer is only registered between onResume and onPause, so auto-fill only
        // works while the screen is in the foreground.
        super.unregisterSmsObserver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.registerSmsObserver();
    }

    @OnClick(value = 2131361938)
    private void showUserProtocol() {
        startActivityWith(UserProtocolActivity.class, new Param[]{new Param("type", Integer.valueOf(0))});
    }

    @OnClick(value = 2131361916)
    @CheckLength(id = 2131361912, minLength = 6)
    private void submitRegister() {
        String phone = this.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            super.showToast("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801");
            return;
        }
        String code = this.verifCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            super.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        // The invite code is not checked and is sent as typed, even when empty.
        String inviteCode = this.inviteCodeEdit.getText().toString();
        RegisterReq registerReq = new RegisterReq();
        registerReq.setMobileno(phone);
        registerReq.setVerifcode(code);
        registerReq.setInvitecode(inviteCode);
        super.request(registerReq, this.progressBar);
    }

    @OnClick(value = 2131361913)
    private void requestVerifCode(View view) {
        // While a cooldown is running, taps are ignored without a toast; the button only works
        // again once onMessage resets the field to null.
        if (this.countdownEndTime == null) {
            String phone = this.phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                super.showToast("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801");
                return;
            }
            GetVerificationReq getVerificationReq = new GetVerificationReq();
            getVerificationReq.setMobileno(phone);
            super.request(getVerificationReq, this.progressBar);
        }
    }

    @OnResponse(value = GetVerificationRes.class)
    private void onGetVerificationRes(GetVerificationRes getVerificationRes) {
        String msg = getVerificationRes.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        // Block new code requests for two minutes, persisted across restarts
        this.countdownEndTime = Long.valueOf(System.currentTimeMillis() + 120000);
        // Saved under the same file name that onCreate reads, so the lock still holds if the
        // screen is reopened.
        FileUtils.saveObject(this.countdownEndTime, "reg_timer.json", true);
    }

    @OnResponse(value = RegisterRes.class)
    private void onRegisterRes() {
        showToast("\u6ce8\u518c\u6210\u529f");
        // The session is refreshed before the result is set, so the calling screen sees the new
        // login state.
        App.userSession.loadLoginCache();
        setResult(RESULT_OK);
        finish();
    }

    // Extracts the digits between the full-width colon and comma from a tagged message
    @Override
    public void onSmsReceived(String sender, String content) {
        String code = null;
        // Messages without the tag, or without a colon-digits-comma match, leave code null, so the
        // input field is left unchanged.
        if (Pattern.compile("\u3010\u8354\u8d5e\u3011").matcher(content).find()) {
            Matcher matcher = Pattern.compile("\uff1a([0-9]+)\uff0c").matcher(content);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        if (!TextUtils.isEmpty(code)) {
            this.verifCodeEdit.setText(code);
        }
    }

    @Override
    public void onMessage(Message message, RegActivity regActivity) {
        // Once the activity is finishing, no new tick is posted, which ends the loop.
        if (!isFinishing()) {
            this.handler.sendEmptyMessageDelayed(0, 200);
        }
        if (this.countdownEndTime != null) {
            long remaining = this.countdownEndTime.longValue() - System.currentTimeMillis();
            if (remaining > 0) {
                // Integer division truncates; for example, 45,900 ms remaining shows 45 seconds.
                remaining /= 1000;
                this.verifCodeButton.setText("\u8bf7\u7b49\u5f85" + remaining + "\u79d2");
                return;
            }
            // The saved file is not updated here, but the cleared field lets requestVerifCode send
            // requests again.
            this.countdownEndTime = null;
            this.verifCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }
    }
}
