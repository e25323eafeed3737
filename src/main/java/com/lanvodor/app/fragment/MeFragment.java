/*
 * Shows the user's profile page: login state, avatar, order count badges, the invite entry for
 * promoters and a dot for unread push messages. On each resume it redraws from App.userSession and
 * the cached App.orderNumData, requests fresh order counts when logged in, and registers as the
 * push listener until pause. The order count response replaces App.orderNumData, then redraws the
 * badges here and passes the counts to MainActivity.updateOrderBadge. Taps open the related
 * activities; the user info entry sends logged-out users to login.
 */
package com.lanvodor.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.activity.CollectionActivity;
import com.lanvodor.app.activity.ConfigActivity;
import com.lanvodor.app.activity.CouponActivity;
import com.lanvodor.app.activity.EditUserInfoActivity;
import com.lanvodor.app.activity.HistoryActivity;
import com.lanvodor.app.activity.InviteActivity;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.activity.MainActivity;
import com.lanvodor.app.activity.MsgCenterActivity;
import com.lanvodor.app.activity.MyPointsActivity;
import com.lanvodor.app.activity.MyPrizesActivity;
import com.lanvodor.app.activity.OrderListActivity;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetOrderNumReq;
import com.lanvodor.app.msg.GetOrderNumRes;
import com.lanvodor.app.msg.PushMsg;
import com.lanvodor.app.utils.PushReceiver;
import com.lanvodor.app.widgets.NetImageView;

@Controller(layout = R.layout.me)
public class MeFragment extends BasePage implements PushReceiver.MessageListener {

    /**
     * Key under which openOrderList passes the order status to OrderListActivity.
     */
    private static final String EXTRA_ORDER_STATUS = "status";

    @Bind(values = R.id.headIcon)
    private NetImageView headIcon;

    @Bind(values = R.id.m)
    private ImageView memberIcon;

    @Bind(values = R.id.userName)
    TextView userName;

    @Bind(values = R.id.redPoint)
    private View redPoint;

    /**
     * The four badges start hidden, and setBadgeCount shows them only for a count that is neither
     * null nor 0.
     */
    @Bind(values = R.id.wait_pay_number, visibility = View.GONE)
    private TextView waitPayNumber;
    @Bind(values = R.id.wait_to_shipped, visibility = View.GONE)
    private TextView waitToShippedNumber;
    @Bind(values = R.id.wait_user_sign, visibility = View.GONE)
    private TextView waitUserSignNumber;
    @Bind(values = R.id.wait_refund, visibility = View.GONE)
    private TextView waitRefundNumber;

    @Bind(values = R.id.invite)
    private View inviteEntry;

    @Ids(ids = R.id.myCoupon)
    private void openCoupons() {
        startPage(CouponActivity.class);
    }

    @Ids(ids = R.id.myHistory)
    private void openHistory() {
        startPage(HistoryActivity.class);
    }

    @Ids(ids = R.id.myCollection)
    private void openCollection() {
        startPage(CollectionActivity.class);
    }

    /**
     * Counts are requested only for a logged-in user; the result arrives in onOrderNumUpdated.
     */
    private void requestOrderNumbers() {
        if (App.userSession.isLoggedIn()) {
            sendEmptyRequest(GetOrderNumReq.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from the cached order data first; the request on the next line replaces it when
        // its response arrives.
        refreshUserInfo();
        requestOrderNumbers();
        ((MainActivity) getActivity()).loadShopCart();
        // Passes the cached counts to the main activity. Data without a body clears its badge with
        // zeros, and no cache at all leaves the badge as it was.
        if (App.userSession.isLoggedIn()) {
            userName.setText(App.userSession.getUsername());
            if (App.orderNumData != null) {
                GetOrderNumRes.Data data = App.orderNumData.getData();
                if (data != null) {
                    ((MainActivity)getActivity()).updateOrderBadge(
                            data.getWait_pay_number(),
                            data.getWait_to_shipped(),
                            data.getWait_user_sign(),
                            data.getRefund_pay_number());
                } else {
                    ((MainActivity)getActivity()).updateOrderBadge(
                            0,0,0,0);
                }

            }
            // A null ispromoter is treated the same as a non-promoter.
            Integer ispromoter = App.userSession.getLoginResponse().getData().getIspromoter();
            // only promoters see the invite entry
            if (ispromoter != null && ispromoter == 1) {
                inviteEntry.setVisibility(View.VISIBLE);
            } else {
                inviteEntry.setVisibility(View.GONE);
            }
        } else {
            userName.setText("登录/注册");
            inviteEntry.setVisibility(View.GONE);
        }

        // The listener is cleared in onPause, so incoming messages light the dot only while this
        // page is resumed; unread state from other times is read back through hasUnread.
        PushReceiver.setListener(this);
        if (PushReceiver.hasUnread()) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PushReceiver.setListener(null);
    }

    /**
     * Hides the badge for null or 0 and shows the number otherwise, capped in text: 7 shows "7",
     * 150 shows "99+".
     */
    private void setBadgeCount(Integer count, TextView textView) {
        if (count == null || count == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (count > 99) {
            textView.setText("99+");
        } else {
            textView.setText(count.toString());
        }
    }

    private void refreshUserInfo() {
        headIcon.loadImage(App.userSession.getUserAvatar(), R.drawable.default_head);
        if (App.userSession.isLoggedIn()) {
            memberIcon.setVisibility(View.VISIBLE);

            // Badges keep their last state when there is no cached data or no data body;
            // logged-out users get all four hidden.
            if (App.orderNumData != null) {
                GetOrderNumRes.Data data = App.orderNumData.getData();
                if (data != null) {
                    setBadgeCount(data.getWait_pay_number(), waitPayNumber);
                    setBadgeCount(data.getWait_to_shipped(), waitToShippedNumber);
                    setBadgeCount(data.getWait_user_sign(), waitUserSignNumber);
                    setBadgeCount(data.getRefund_pay_number(), waitRefundNumber);
                }
            }
        } else {
            memberIcon.setVisibility(View.GONE);
            waitPayNumber.setVisibility(View.GONE);
            waitToShippedNumber.setVisibility(View.GONE);
            waitUserSignNumber.setVisibility(View.GONE);
            waitRefundNumber.setVisibility(View.GONE);
        }
    }

    @Ids(ids = R.id.invite)
    private void openInvite() {
        startPage(InviteActivity.class, new Param("type", 0));
    }

    @Ids(ids = R.id.msgCenter)
    private void openMsgCenter() {
        ((MainActivity) getActivity()).startActivityWith(MsgCenterActivity.class);
    }

    /**
     * Logged-out users go to login instead of the profile editor.
     */
    @Ids(ids = { R.id.bg, R.id.headIcon })
    private void openUserInfo() {
        if (App.userSession.isLoggedIn())
            startPage(EditUserInfoActivity.class);
        else
            startPage(LoginActivity.class);
    }

    // the clicked view's tag carries the order status to show
    @Ids(ids = { R.id.waitPay, R.id.waitToShipped, R.id.waitToReView,
            R.id.refund_pay, R.id.allOrders})
    private void openOrderList(View view) {
        startPage(OrderListActivity.class,
                new Param(EXTRA_ORDER_STATUS, view.getTag()));
    }

    @Ids(ids = R.id.config)
    private void openConfig() {
        startPage(ConfigActivity.class);
    }

    @Ids(ids = R.id.pointsGame)
    private void openPoints() {
        startPage(MyPointsActivity.class);
    }

    @Ids(ids = R.id.prizes)
    private void openPrizes() {
        startPage(MyPrizesActivity.class);
    }

    @Responses(responses = GetOrderNumRes.class)
    private void onOrderNumUpdated(GetOrderNumRes res) {
        // Cached app-wide before redrawing, since refreshUserInfo and onResume read
        // App.orderNumData.
        App.orderNumData = res;
        refreshUserInfo();
        if (App.userSession.isLoggedIn() && App.orderNumData != null) {
            GetOrderNumRes.Data data = App.orderNumData.getData();
            MainActivity activity = (MainActivity)getActivity();
            // getActivity returns null once the fragment is detached, so a late response skips the
            // activity badge.
            if (activity != null) {
                if (data != null) {
                    activity.updateOrderBadge(
                            data.getWait_pay_number(), data.getWait_to_shipped(),
                            data.getWait_user_sign(),data.getRefund_pay_number());
                } else {
                    activity.updateOrderBadge(0,0,0,0);
                }
            }
        }
    }

    @Override
    public void onMessage(PushMsg msg) {
        // Only shows the dot; within this page it is hidden again only when a later onResume finds
        // hasUnread false.
        redPoint.setVisibility(View.VISIBLE);
    }
}
