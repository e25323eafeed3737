/*
 * Hosts a web page inside a MyWebView and exposes a set of annotated methods that the page can
 * call, such as share, refreshable, hideBackBtn, showBackBtn, isApp, getToken and goToAction. The
 * page's share call stores the share fields and reveals the share button. A later click on the
 * share button copies those same fields into a ShareDialog. getToken and the login result pass the
 * user session token back to the page. onCreate needs a non-empty url, and finish tears the web
 * view down before the activity closes.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMethod;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.ParamName;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.TokenAndDevId;
import com.lanvodor.app.utils.ImeiUtils;
import com.lanvodor.app.widgets.MyWebView;
import com.lanvodor.app.widgets.ShareDialog;

@Controller(layout = R.layout.ml_webview, swipeBack = false)
public class MLWebActivity extends BaseActivity {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_URL = "mlUrl";
    public static final String EXTRA_GOODS_ID = "goodsId";
    public static final String EXTRA_IMG_URL = "imgUrl";
    @Bind(values = R.id.myWebView)
    private MyWebView webView;
    @Bind(values = R.id.goback1)
    private View backButton;
    @Bind(values = R.id.rightBtn, visibility = View.GONE)
    private View shareButton;
    @FieldInfo(name = EXTRA_GOODS_ID, visible = true)
    private Integer goodsId;
    @FieldInfo(name = EXTRA_IMG_URL, visible = true)
    private String imgUrl;
    @FieldInfo(name = EXTRA_NAME, visible = true)
    private String name;
    @FieldInfo(name = EXTRA_URL, visible = false)
    private String url;

    @Marker
    private ShareDialog shareView = null;
    /**
     * The share fields stay null until the page calls share() with a non-empty title and url;
     * onShareClick and showBackButton both read them.
     */
    private String shareUrl = null;
    private String shareTitle = null;
    private String shareSubTitle = null;
    private String shareImageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested on the window right after super.onCreate, before the
        // web view loads anything.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The JS processor is set before loadUrl, so it is already in place when the first page
        // starts running.
        webView.setJsProcessor(this);

        // url must be non-empty once super.onCreate has returned; otherwise creation fails with a
        // RuntimeException and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("无效url");
        }
        webView.loadUrl(url);
        // A history entry is written only for goods pages, meaning both a goodsId and a non-empty
        // imgUrl; name may still be null.
        if (goodsId != null && !TextUtils.isEmpty(imgUrl)) {
            App.history.addItem(goodsId, name, imgUrl, url);
        }
        // Pull-to-refresh starts off; the page can turn it back on through setPullRefresh.
        webView.setRefreshable(false);
    }

    @Override
    protected void onDestroy() {
        // The web view's dialog is dismissed before super.onDestroy so that it does not outlive
        // the activity's window.
        webView.dismissDialog();
        super.onDestroy();
    }

    @Ids(ids = R.id.shareBtn)
    private void onShareClick() {
        // 打开分享界面
        if (this.shareView == null) {
            // The dialog is created once, on the first click, and then reused; every click pushes
            // the latest share fields into it.
            this.shareView = new ShareDialog(this, (ViewGroup) this.contentView);
        }
        this.shareView.setShareContent(true, shareTitle, shareSubTitle, shareUrl, shareImageUrl);
    }

    @ActivityResult(requestCode = 2)
    private void onLoginResult(Intent data) {
        String token = App.userSession.getToken();
        // Runs after the activity result with request code 2 and hands the current session token
        // to the page's user_login_res function.
        webView.loadUrl("javascript:user_login_res('" + token + "')");
    }

    // =========================JS调用=================================
    @ApiMethod(enabled = false, name = "share2")
    private void share(@ParamName(value = "url") String url,
                       @ParamName(value = "title") String title,
                       @ParamName(value = "subTitle") String subTitle,
                       @ParamName(value = "sImageUrl") String sImageUrl) {
        // 开启分享
        if (TextUtils.isEmpty(title)) {
            // Title is checked before url, so when both are empty only the title toast appears and
            // the share state is left unchanged; subTitle and sImageUrl may be empty.
            showToast("title不能为空");
        } else if (TextUtils.isEmpty(url)) {
            showToast("url不能为空");
        } else {
            // 显示share按钮
            this.shareUrl = url;
            this.shareTitle = title;
            this.shareSubTitle = subTitle;
            this.shareImageUrl = sImageUrl;
            // The button is revealed only on this success path, so a rejected call never exposes
            // sharing.
            this.shareButton.setVisibility(View.VISIBLE);
        }
    }

    @ApiMethod(enabled = false, name = "refreshable")
    private void setPullRefresh(@ParamName(value = "isfresh") Boolean isfresh) {
        this.webView.setRefreshable(isfresh);
    }

    @ApiMethod(enabled = false, name = "hideBackBtn")
    private void hideBackButton() {
        // 隐藏
        this.backButton.setVisibility(View.INVISIBLE);
        // The share button is hidden together with the back button, whether or not a share was set
        // up.
        this.shareButton.setVisibility(View.INVISIBLE);
    }

    @ApiMethod(enabled = false, name = "showBackBtn")
    private void showBackButton() {
        // 显示
        this.backButton.setVisibility(View.VISIBLE);
        // Share is restored only when an earlier share() call stored a url, so a page that never
        // shared keeps the button hidden.
        if (!TextUtils.isEmpty(shareUrl)) {
            this.shareButton.setVisibility(View.VISIBLE);
        }
    }

    @ApiMethod(name = "isApp")
    private String isApp() {
        // The constant "1" lets the page detect that it is running inside the app.
        return "1";
    }

    @ApiMethod(name = "getToken")
    private TokenAndDevId getToken(@ParamName(value = "userLogin") Boolean userLogin) {
        TokenAndDevId tokenInfo = new TokenAndDevId();
        // When userLogin is null or false, the token is returned whatever the login state; only
        // userLogin=true while logged out goes to the else branch.
        if (userLogin == null || !userLogin || App.userSession.isLoggedIn()) {
            tokenInfo.code = 200;
            tokenInfo.message = "成功";
            tokenInfo.token = App.userSession.getToken();
            tokenInfo.devId = ImeiUtils.getImei();
        } else {
            // Example: userLogin=true while logged out opens the login screen and returns code 201
            // with a null token and devId.
            super.openLogin();
            tokenInfo.code = 201;
            tokenInfo.message = "未登录";
            tokenInfo.token = null;
            tokenInfo.devId = null;
        }
        return tokenInfo;
    }

    /**
     * 按动作类型打开品牌页
     *
     * @param actionType 动作类型
     * @param actionId   对应的ID
     * @param actionName 跳转页面标题
     */
    @ApiMethod(enabled = false, name = "goToAction")
    public void goToAction(@ParamName(value = "actionType") String actionType,
                           @ParamName(value = "actionId") String actionId,
                           @ParamName(value = "actionName") String actionName) {
        // An empty type or id makes this a no-op; a non-numeric actionId makes parseInt throw.
        if (TextUtils.isEmpty(actionType)  || TextUtils.isEmpty(actionId)) {
            return;
        }
        // The id is parsed and then re-serialised, so for example "007" reaches BrandActivity as
        // "7".
        int id = Integer.parseInt(actionId);
        // Type "1" maps to TYPE_ACTIVITY, "2" to TYPE_BRAND, "31" to TYPE_SECOND_CAT and "32" to
        // TYPE_THIRD_CAT; any other type starts nothing.
        if (actionType.equals("1")) {
            super.startActivityWith(BrandActivity.class, new Param("name", actionName)
                    , new Param("id", Integer.toString(id))
                    , new Param("type", Integer.valueOf(BrandActivity.TYPE_ACTIVITY)));
        } else if (actionType.equals("2")) {
            super.startActivityWith(BrandActivity.class, new Param("name", actionName)
                    , new Param("id", Integer.toString(id))
                    , new Param("type", Integer.valueOf(BrandActivity.TYPE_BRAND)));
        } else if (actionType.equals("3")) {
        } else if (actionType.equals("31")) {
            super.startActivityWith(BrandActivity.class, new Param("name", actionName)
                    , new Param("id", Integer.toString(id))
                    , new Param("type", Integer.valueOf(BrandActivity.TYPE_SECOND_CAT)));
        } else if (actionType.equals("32")) {
            super.startActivityWith(BrandActivity.class, new Param("name", actionName)
                    , new Param("id", Integer.toString(id))
                    , new Param("type", Integer.valueOf(BrandActivity.TYPE_THIRD_CAT)));
        }
    }

    @Override
    @Ids(ids = R.id.backBtn)
    public void finish() {
        // Also runs from the backBtn click. The web view is flagged finished, cleared and has
        // JavaScript disabled before super.finish, so the page cannot run calls against a closing
        // activity.
        webView.setFinish(true);
        webView.clearContent();
        webView.disableJavaScript();
        super.finish();
    }
}
