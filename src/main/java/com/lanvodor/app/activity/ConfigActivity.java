/*
 * Settings screen that switches the server, logs out, clears the cache and opens the account and
 * help screens. Both server buttons set App.serverUrl, save it to "server_url.json", reset the
 * user state and close the screen. Logout and cache clearing first ask through a ConfirmDialog and
 * act only on its OK button. The logout button's visibility is recomputed from App.userSession on
 * every resume.
 */
package com.lanvodor.app.activity;

import android.view.View;
import android.widget.Button;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.LogoutRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.MyProgressBar;

@Controller(layout = R.layout.activity_config)
public class ConfigActivity extends BaseActivity {
    /**
     * Base address chosen by the second server button.
     */
    public static final String SERVER_URL = "http://203.0.113.1:85";

    @Bind(values = R.id.progress)
    private MyProgressBar progressBar;
    @Bind(values = R.id.logoutBtn)
    private View logoutButton;
    @Bind(values = R.id.refreshPrice)
    private View refreshPriceView;
    @Bind(values = R.id.selectServer)
    View selectServerView;
    @Bind(values = R.id.a1)
    Button server1Button;
    @Bind(values = R.id.a2)
    Button server2Button;

    String serverUrl = null;

    @Ids(ids = R.id.a1)
    private void selectServer1() {
        // The live value is set before saving so the saved copy matches it; the user state is
        // reset only after that, and the screen then closes.
        App.serverUrl = "http://203.0.113.2:5023";
        FileUtils.saveObject(App.serverUrl, "server_url.json");
        App.resetUserState();
        finish();
    }

    @Ids(ids = R.id.a2)
    private void selectServer2() {
        // Same sequence as selectServer1, using SERVER_URL.
        App.serverUrl = SERVER_URL;
        FileUtils.saveObject(App.serverUrl, "server_url.json");
        App.resetUserState();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on resume rather than on create, so coming back from login or logout updates the
        // button.
        if (!App.userSession.isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
        // Always hidden, whatever the login state.
        refreshPriceView.setVisibility(View.GONE);
    }

    @Ids(ids = R.id.manageAddress)
    private void onManageAddress() {
        // KEY_MANAGE set to true opens the address list in manage mode, where a row opens the
        // editor instead of being picked.
        startActivityWith(AddressListActivity.class, new Param(AddressListActivity.KEY_MANAGE, true));
    }

    @Ids(ids = R.id.logoutBtn)
    private void onLogout() {
        new ConfirmDialog(this, R.string.str_hint, R.string.str_ok, R.string.str_cancel,
                R.string.str_sure_logout, new ConfirmDialog.ClickCallback() {
            @Override
            public boolean onButtonClick(ConfirmDialog dialog, int buttonId) {
                // Acts only on OK and only while still logged in. This screen finishes before
                // LoginActivity is started. true is returned for every button.
                if (buttonId == R.id.idOk && App.userSession.isLoggedIn()) {
                    App.resetUserState();
                    ConfigActivity.this.finish();
                    startActivityWith(LoginActivity.class);
                }
                return true;
            }
        }).show();
    }

    @Responses(responses = LogoutRes.class)
    protected void onLogoutResult(LogoutRes res) {
        // The token from the reply is handed to clearSession, and then the button is hidden.
        App.userSession.clearSession(res.getData().getToken());
        logoutButton.setVisibility(View.GONE);
    }

    @Ids(ids = R.id.userInfo)
    private void onEditUserInfo() {
        startActivityWith(EditUserInfoActivity.class);
    }

    @Ids(ids = R.id.aboutMe)
    private void onAbout() {
        startActivityWith(AboutActivity.class);
    }

    @Ids(ids = R.id.refreshPrice)
    private void onRefreshPrice() {
        startActivityWith(RefreshPriceActivity.class);
    }

    @Ids(ids = R.id.faq)
    private void onFaq() {
        startActivityWith(FaqActivity.class);
    }

    @Ids(ids = R.id.customerService)
    private void onCustomerService() {
        startActivityWith(CustomerServiceActivity.class);
    }

    @Ids(ids = R.id.clearCache)
    private void onClearCache() {
        new ConfirmDialog(this, R.string.str_hint, R.string.str_ok, R.string.str_cancel,
                R.string.str_sure_clear_cache, new ConfirmDialog.ClickCallback() {
            @Override
            public boolean onButtonClick(ConfirmDialog dialog, int buttonId) {
                // Only OK clears the cache, and the toast follows the clear call.
                if (buttonId == R.id.idOk) {
                    FileUtils.clearCache();
                    showToast("清除缓存成功");
                }
                return true;
            }
        }).show();
    }
}
