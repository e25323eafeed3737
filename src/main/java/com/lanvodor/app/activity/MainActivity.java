/*
 * Runs the five-tab home screen by adding tab fragments into R.id.content and switching between
 * them with show/hide transactions. Which tab to show is kept in the static selectedTabId,
 * together with App.selectedIndex, which other screens set before this activity resumes. The cart
 * tab (tab3) requires login: a logged-out selection opens login, sets loginPending, and onResume
 * finishes the switch once the user returns. The activity also loads cart and order counts to
 * toggle two badges, preloads the currently valid wide-screen advert images, checks for app
 * updates, and registers the device with push using an alias and tags.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.fragment.BasePage;
import com.lanvodor.app.msg.GetOrderNumReq;
import com.lanvodor.app.msg.GetOrderNumRes;
import com.lanvodor.app.msg.GetShopCartReq;
import com.lanvodor.app.msg.GetShopCartRes;
import com.lanvodor.app.msg.GetWideScreenAdvertReq;
import com.lanvodor.app.msg.GetWideScreenAdvertRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.ImeiUtils;
import com.lanvodor.app.utils.TabFragments;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.ConfirmDialog;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Controller(layout = R.layout.activity_main, swipeBack = false)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String MESSAGE_RECEIVED_ACTION = "com.lanvodor.app.activity.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_EXTRAS = "extras";
    /**
     * foreground is true only between onResume and onPause.
     */
    public static boolean foreground = false;
    /**
     * Because this field is static, it survives recreation of the activity within the process;
     * exitApp resets it to tab1.
     */
    private static int selectedTabId = R.id.tab1;
    private FragmentManager fragmentManager;
    @Bind(values = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5})
    private CompoundButton[] tabButtons;
    @Bind(values = R.id.orderNum)
    private ImageView orderNumBadge;
    @Bind(values = R.id.cartNum)
    private ImageView cartNumBadge;
    @FieldInfo(name = "startUpData", visible = true)
    private String startUpData;
    /**
     * Set when the cart tab was wanted while logged out; onResume consumes it and clears it.
     */
    private boolean loginPending = false;

    /**
     * Indexes 0 to 4 hold tab1 to tab5; switchTab relies on that order.
     */
    private BasePage[] tabFragments = null;
    private BasePage currentFragment = null;
    private String pendingUrl = null;

    private BasePage getTabFragment(int tabId) {
        // Fragments are tagged with their tab id as a string, the same tag used by the add calls
        // in onCreate and switchTab, so a fragment that the fragment manager restored is reused
        // instead of duplicated.
        BasePage tabFragment = (BasePage) this.fragmentManager.findFragmentByTag(Integer.toString(tabId));
        if (tabFragment == null) {
            tabFragment = TabFragments.getTabFragment(tabId);
        }
        return tabFragment;
    }

    private void checkAppUpdate() {
        // Update callback: only STATUS_UPDATE shows a confirm dialog naming the new version, and
        // only the OK button (R.id.idOk) makes the follow-up SDK call; any other status is
        // ignored.
        com.xiaomi.market.sdk.c.a(false);
        com.xiaomi.market.sdk.c.a(this);
        com.xiaomi.market.sdk.c.a(new com.xiaomi.market.sdk.e() {
            @Override
            public void a(int updateStatus, com.xiaomi.market.sdk.a_2 updateInfo) {
                switch (updateStatus) {
                    case com.xiaomi.market.sdk.c.STATUS_UPDATE:
                        new ConfirmDialog(MainActivity.this,
                                R.string.str_new_version,
                                R.string.str_ok,
                                R.string.str_cancel,
                                "推荐您立即升级到最新的" + updateInfo.b + "版。",
                                new ConfirmDialog.ClickCallback() {
                                    @Override
                                    public boolean onButtonClick(ConfirmDialog ui, int id) {
                                        if (id == R.id.idOk) {
                                            com.xiaomi.market.sdk.c.a();
                                        }
                                        return true;
                                    }
                                }).show();
                        break;
                }
            }
        });
    }


    @Responses(responses = GetWideScreenAdvertRes.class)
    private void onWideScreenAdvert(GetWideScreenAdvertRes res) {
        GetWideScreenAdvertRes.Data data = res.getData();
        // now is in seconds, to match the advert start and end times it is compared with.
        long now = new Date().getTime() / 1000;
        List<GetWideScreenAdvertRes.Advert> advertList = data.getAdvert_list();
        if (!EmptyUtils.isEmpty(advertList)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            for (GetWideScreenAdvertRes.Advert advert : advertList) {
                String imgUrl = advert.getWide_screen_image();
                Long startTime = advert.getStart_time();
                Long endTime = advert.getEnd_time();
                // The window is inclusive at both ends. Example: start 100 and end 200 preload the
                // image at now=100, 150 or 200, but skip it at now=201.
                if (!TextUtils.isEmpty(imgUrl) && startTime != null && endTime != null &&
                        now >= startTime && now <= endTime) {
                    imageLoader.loadImage(imgUrl, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
                }
            }
        }
        // The whole response is written to start_advert.json, even when no advert passed the
        // checks.
        FileUtils.saveObject(res, "start_advert.json");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestClass(GetWideScreenAdvertReq.class);
        this.fragmentManager = this.getSupportFragmentManager();
        this.tabFragments = new BasePage[5];
        // On a fresh start all five fragments are created but only tab1 is added; switchTab adds
        // the others the first time they are shown.
        if (savedInstanceState == null) {
            this.tabFragments[0] = TabFragments.getTabFragment(R.id.tab1);
            this.tabFragments[1] = TabFragments.getTabFragment(R.id.tab2);
            this.tabFragments[2] = TabFragments.getTabFragment(R.id.tab3);
            this.tabFragments[3] = TabFragments.getTabFragment(R.id.tab4);
            this.tabFragments[4] = TabFragments.getTabFragment(R.id.tab5);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.content, tabFragments[0], Integer.toString(R.id.tab1)).show(tabFragments[0]);
            this.currentFragment = this.tabFragments[0];
            ft.commit();
            // The update check runs only on a fresh start, not when the activity is recreated from
            // saved state.
            this.checkAppUpdate();
        } else {
            // When restoring, restored fragments are looked up by tag so the tab array points at
            // the fragments the fragment manager already holds.
            this.tabFragments[0] = getTabFragment(R.id.tab1);
            this.tabFragments[1] = getTabFragment(R.id.tab2);
            this.tabFragments[2] = getTabFragment(R.id.tab3);
            this.tabFragments[3] = getTabFragment(R.id.tab4);
            this.tabFragments[4] = getTabFragment(R.id.tab5);
            App.cache.reset();
        }
        ((RadioGroup) this.findViewById(R.id.rg_tab)).setOnCheckedChangeListener(this);

        // 设置tab按钮icon
        final int iconSize = ViewUtils.dpToPx(26.0F);
        // The drawables are applied in tabButtons order, each with 26dp icons and one normal and
        // one selected image per tab.
        ViewUtils.setCompoundIcon(iconSize, R.drawable.tab1, R.drawable.tab1_selected, 1, this.tabButtons[0]);
        ViewUtils.setCompoundIcon(iconSize, R.drawable.tab3, R.drawable.tab3_selected, 1, this.tabButtons[1]);
        ViewUtils.setCompoundIcon(iconSize, R.drawable.tab4, R.drawable.tab4_selected, 1, this.tabButtons[2]);
        ViewUtils.setCompoundIcon(iconSize, R.drawable.tab5, R.drawable.tab5_selected, 1, this.tabButtons[3]);
        ViewUtils.setCompoundIcon(iconSize, R.drawable.zhibo, R.drawable.zhibo_selected, 1, this.tabButtons[4]);

        Set<String> set = new HashSet<String>();
        set.add("com_lanvodor_app");
        set.add("android");
        // The push alias is the device IMEI and the tags are the two fixed strings above; the
        // callback only logs the result code.
        JPushInterface.setAliasAndTags(MainActivity.this, ImeiUtils.getImei(), set, new TagAliasCallback() {
            @Override
            public void gotResult(int resultCode, String alias, Set<String> tags) {
                Log.d("gotResult", "status=" + resultCode);
            }
        });
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume, so it is already true while the rest of resume
        // runs.
        MainActivity.foreground = true;
        super.onResume();
        // When logged out, both badges are hidden.
        if (!App.userSession.isLoggedIn()) {
            this.orderNumBadge.setVisibility(View.GONE);
            this.cartNumBadge.setVisibility(View.GONE);
        }

        // App.selectedIndex values 1 to 4 map to tab1 to tab4 and -1 means no request. Any other
        // value leaves selectedTabId as it was, but is still reset to -1.
        if (App.selectedIndex != -1) {
            // Index 3 means the cart was requested; the flag is set here so the login check
            // further down can finish the switch.
            this.loginPending = App.selectedIndex == 3;
            switch (App.selectedIndex) {
                case 1:
                    selectedTabId = R.id.tab1;
                    break;
                case 2:
                    selectedTabId = R.id.tab2;
                    break;
                case 3:
                    // If the cart is requested while logged out, login opens and resume stops
                    // early; the startup dialog and the tab click wait for the next resume.
                    if (!App.userSession.isLoggedIn()) {
                        super.openLogin();
                        this.loginPending = true;
                        App.selectedIndex = -1;
                        return;
                    }
                    selectedTabId = R.id.tab3;
                    break;
                case 4:
                    selectedTabId = R.id.tab4;
                    break;
            }
            App.selectedIndex = -1;
        }

        // The startup dialog is shown before the tab selection below.
        this.showStartUpDialog();
        if (this.loginPending) {
            this.loginPending = false;
            if (App.userSession.isLoggedIn()) {
                // Checking tab3 goes through onCheckedChanged to switchTab. The pending
                // transactions are then run right away so the explicit switchTab that follows
                // works on committed fragment state.
                this.showCartTab();
                this.fragmentManager.executePendingTransactions();
                this.switchTab(R.id.tab3);
            } else {
                // If login was abandoned, the previously selected tab is re-clicked instead of the
                // cart.
                this.findViewById(selectedTabId).performClick();
            }
        } else {
            this.findViewById(selectedTabId).performClick();
        }
        // The cart is refreshed here only when the cart tab is not shown.
        if (selectedTabId != R.id.tab3) {
            if (App.shopCart.isNeedRefresh()) {
                this.loadShopCart();
            }
        }
    }

    @Override
    protected void onPause() {
        MainActivity.foreground = false;
        super.onPause();
    }

    private void showStartUpDialog() {
        if (!TextUtils.isEmpty(this.startUpData)) {
            // 显示弹出框
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.str_hint, R.string.str_ok, this.startUpData, null);
            // The startup text comes from the startUpData extra; it is cleared after the first
            // display so later resumes do not show it again.
            confirmDialog.show();
            this.startUpData = null;
        }
    }


    private void switchTab(int tabId) {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        // tabId must be one of tab1 to tab5, because cur stays null for any other id.
        selectedTabId = tabId;
        BasePage cur = null;
        switch (tabId) {
            case R.id.tab1:
                cur = this.tabFragments[0];
                break;
            case R.id.tab2:
                cur = this.tabFragments[1];
                break;
            case R.id.tab3:
                cur = this.tabFragments[2];
                break;
            case R.id.tab5:
                cur = this.tabFragments[4];
                break;
            case R.id.tab4:
                cur = this.tabFragments[3];
                break;
        }
        // Every other fragment that is added and visible is hidden, so only cur remains shown.
        for (Fragment f : this.tabFragments) {
            if (f == null || f == cur || !f.isAdded()) {
                continue;
            }
            if (!f.isHidden()) {
                ft.hide(f);
            }
        }
        // A tab that has never been shown is added with its id tag; one that is already added is
        // just shown.
        if (!cur.isAdded()) {
            ft.add(R.id.content, cur, Integer.toString(tabId)).show(cur);
        } else {
            ft.show(cur);
        }
        this.currentFragment = cur;
        // commitAllowingStateLoss lets the switch commit even when it is reached from resume paths
        // after state may have been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        // Selecting the cart while logged out opens login and leaves the current fragment showing;
        // onResume finishes the switch later.
        if (checkedId == R.id.tab3 && !App.userSession.isLoggedIn()) {
            super.openLogin();
            this.loginPending = true;
        } else {
            this.switchTab(checkedId);
        }
    }

    private void exitApp() {
        // selectedTabId is static, so it is reset here; otherwise the next launch in the same
        // process would reopen the last tab.
        selectedTabId = R.id.tab1;

        TabFragments.clearCachedTabs();
        // super.onBackPressed runs between clearing the cached tabs and setting App.exited and
        // resetting the caches.
        super.onBackPressed();
        App.exited = true;
        App.cache.reset();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        if (this.currentFragment != null) {
            // The current fragment gets the back press first; it must return true to allow exit,
            // and false means it handled the press itself.
            if (this.currentFragment.handleBackPressed()) {
                this.exitApp();
            }
        } else {
            this.exitApp();
        }
    }

    public void showHomeTab() {
        this.tabButtons[0].performClick();
    }

    /**
     * Checking the cart button goes through onCheckedChanged, so the login gate still applies.
     */
    public void showCartTab() {
        this.tabButtons[2].setChecked(true);
    }

    /**
     * Read-once: the value is cleared on read, so a second call returns null.
     */
    public String getPendingUrl() {
        String url = this.pendingUrl;
        this.pendingUrl = null;
        return url;
    }

    public void selectTab2() {
        this.tabButtons[1].setChecked(true);
    }

    @Responses(responses = GetShopCartRes.class)
    private void onShopCartLoaded(GetShopCartRes res, GetShopCartReq req) {
        GetShopCartRes.Data data = res.getData();
        // A response without data loads an empty cart.
        if (data == null) {
            App.shopCart.load(null);
        } else {
            List<GetShopCartRes.Cart> cartData = data.getCart_list();
            App.shopCart.load(cartData);
        }
        // The refresh flag is cleared before the badge update, so onResume will not reload the
        // cart until something sets the flag again.
        App.shopCart.setNeedRefresh(false);
        this.updateCartBadge();
    }

    /**
     * The badge only shows or hides; it does not display a count.
     */
    public void updateCartBadge() {
        if (App.shopCart.getItems().size() == 0) {
            this.cartNumBadge.setVisibility(View.GONE);
        } else {
            this.cartNumBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is requested when logged out, so the badges stay as onResume left them.
     */
    public void loadShopCart() {
        if (App.userSession.isLoggedIn()) {
            this.requestClass(GetShopCartReq.class);
        }
    }

    public void loadOrderNum() {
        if (App.userSession.isLoggedIn()) {
            this.requestClass(GetOrderNumReq.class);
        }
    }

    public void updateOrderBadge(Integer waitToPayNum, Integer waitToSendNum,
                                 Integer waitToTakeNum, Integer waitForRefundNum) {
        // Null counts are treated as 0.
        if (waitToPayNum == null) {
            waitToPayNum = 0;
        }
        if (waitToSendNum == null) {
            waitToSendNum = 0;
        }
        if (waitToTakeNum == null) {
            waitToTakeNum = 0;
        }
        if (waitForRefundNum == null) {
            waitForRefundNum = 0;
        }
        // Example: counts of 2, null, 1 and null add up to 3, so the badge is shown; all null or
        // zero adds up to 0, so it is hidden.
        Integer orderNum = waitToPayNum + waitToSendNum + waitToTakeNum + waitForRefundNum;
        if (orderNum == 0) {
            this.orderNumBadge.setVisibility(View.GONE);
        } else {
            if (orderNum > 99) {
                orderNum = 99;
            }
            this.orderNumBadge.setVisibility(View.VISIBLE);

        }
    }

    @Responses(responses = GetOrderNumRes.class)
    private void onOrderNumLoaded(GetOrderNumRes res) {
        // The response is stored globally even when the user is logged out, but the badge is
        // updated only while logged in.
        App.orderNumData = res;
        // A response without data is passed on as four zeros, which hides the badge.
        if (App.userSession.isLoggedIn() && App.orderNumData != null) {
            GetOrderNumRes.Data data = App.orderNumData.getData();
            if (data != null) {
                this.updateOrderBadge(data.getWait_pay_number(), data.getWait_to_shipped(),
                        data.getWait_user_sign(), data.getRefund_pay_number());
            } else {
                this.updateOrderBadge(0, 0, 0, 0);
            }
        }
    }
}
