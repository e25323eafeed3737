/*
 * Shows the user's vouchers under three tabs: unused, used and expired. A single GetCouponReq is
 * sent on create. Its reply sorts every voucher into one of three lists, each wrapped in its own
 * adapter and attached to its own RecyclerView. Tab clicks only switch which RecyclerView is
 * visible and which tab text is highlighted, so no request is sent per tab. VoucherViewHolder
 * draws one voucher and shows its using rules when tapped.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.msg.GetCouponReq;
import com.lanvodor.app.msg.GetCouponRes;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

@Controller(layout = R.layout.activity_coupon, needsLogin = true)
public class CouponActivity extends BaseActivity {
    @IntRes(value = R.color.red, type = 2)
    private int highlightColor;
    /**
     * tabViews[i] and listViews[i] are paired by index; onTabClick and onGetCouponResult both rely
     * on this order.
     */
    @Bind(values = {R.id.tab1, R.id.tab2, R.id.tab3})
    private TextView[] tabViews;
    @Bind(values = {R.id.listView1, R.id.listView2, R.id.listView3})
    private RecyclerView[] listViews;
    @Bind(values = R.id.progress)
    private MyProgressBar progressBar;
    @IntRes(value = R.color.item_label_color, type = 2)
    private int normalColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestClass(GetCouponReq.class, progressBar);
        // Runs the tab handler for the first tab, so the unused list is visible and highlighted
        // before the reply arrives.
        tabViews[0].performClick();
    }

    @Responses(responses = GetCouponRes.class)
    private void onGetCouponResult(GetCouponReq req, GetCouponRes res) {
        List<GetCouponRes.Voucher> unusedVouchers = new ArrayList<>();
        List<GetCouponRes.Voucher> usedVouchers = new ArrayList<>();
        List<GetCouponRes.Voucher> expiredVouchers = new ArrayList<>();
        // Three separate adapters, all building VoucherViewHolder rows. The lists are filled after
        // this, and the adapters are attached only at the end.
        MultiTypeAdapter<GetCouponRes.Voucher> unusedAdapter = MultiTypeAdapterFactory.create(unusedVouchers, new ReflectHolderFactory<GetCouponRes.Voucher>(this, VoucherViewHolder.class));
        MultiTypeAdapter<GetCouponRes.Voucher> usedAdapter = MultiTypeAdapterFactory.create(usedVouchers, new ReflectHolderFactory<GetCouponRes.Voucher>(this, VoucherViewHolder.class));
        MultiTypeAdapter<GetCouponRes.Voucher> expiredAdapter = MultiTypeAdapterFactory.create(expiredVouchers, new ReflectHolderFactory<GetCouponRes.Voucher>(this, VoucherViewHolder.class));

        List<GetCouponRes.Voucher> voucherList = res.getData().getVoucher_list();
        // If the reply has no list, the three adapters are still attached, empty.
        if (voucherList != null) {
            for (GetCouponRes.Voucher voucher : voucherList) {
                // Validity is tested before use. is_validity 0 means expired whatever is_used
                // says; with any other is_validity, is_used 0 means unused and any other value
                // means used.
                if (voucher.getIs_validity() == 0) {
                    expiredVouchers.add(voucher);
                } else if (voucher.getIs_used() == 0) {
                    unusedVouchers.add(voucher);
                } else {
                    usedVouchers.add(voucher);
                }

            }
        }
        listViews[0].setAdapter(unusedAdapter);
        listViews[1].setAdapter(usedAdapter);
        listViews[2].setAdapter(expiredAdapter);
    }

    @Ids(ids = {R.id.tab1, R.id.tab2, R.id.tab3})
    private void onTabClick(TextView tv) {
        // Every list starts hidden and every tab in the normal color; only the clicked tab's list
        // becomes visible and its text highlighted. An id outside the three tabs leaves all lists
        // hidden.
        int h1 = View.INVISIBLE;
        int h2 = View.INVISIBLE;
        int h3 = View.INVISIBLE;
        int c1 = normalColor;
        int c2 = normalColor;
        int c3 = normalColor;

        switch (tv.getId()) {
            case R.id.tab1:
                h1 = View.VISIBLE;
                c1 = highlightColor;
                break;
            case R.id.tab2:
                h2 = View.VISIBLE;
                c2 = highlightColor;
                break;
            case R.id.tab3:
                h3 = View.VISIBLE;
                c3 = highlightColor;
                break;
        }
        listViews[0].setVisibility(h1);
        listViews[1].setVisibility(h2);
        listViews[2].setVisibility(h3);
        tabViews[0].setTextColor(c1);
        tabViews[1].setTextColor(c2);
        tabViews[2].setTextColor(c3);
    }

    @Controller(layout = R.layout.coupon_item)
    public class VoucherViewHolder extends ListItemHolder<GetCouponRes.Voucher> {
        @Bind(values = R.id.amount)
        TextView amountText;
        @Bind(values = R.id.remark)
        TextView remarkText;
        @Bind(values = R.id.name)
        TextView nameText;
        @Bind(values = R.id.expTime)
        TextView expTimeText;
        @Bind(values = R.id.leftBar)
        View leftBar;

        /**
         * Fills one row from getItem(). The remark and the expiry line are hidden when their text
         * is empty.
         */
        @Override
        protected void refresh(boolean firstTime) {
            GetCouponRes.Voucher voucher = getItem();
            amountText.setText(voucher.getVoucher_amount());
            String remark = voucher.getVoucher_condition_remark();
            if (!TextUtils.isEmpty(remark)) {
                remarkText.setText(remark);
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setVisibility(View.GONE);
            }
            nameText.setText(voucher.getVoucher_name());
            String expTime = voucher.getVoucher_exp_time();
            if (!TextUtils.isEmpty(expTime)) {
                // The expiry text is followed by "前有效".
                expTimeText.setText(expTime + "前有效");
                expTimeText.setVisibility(View.VISIBLE);
            } else {
                expTimeText.setVisibility(View.GONE);
            }
            // Expired vouchers get the invalid left-bar background; the background is not set for
            // any other voucher.
            if (voucher.getIs_validity() == 0) {
                leftBar.setBackgroundResource(R.drawable.coupon_left_inv_bg);
            }
        }

        /**
         * A tap on the row opens a ConfirmDialog showing the voucher's using rules.
         */
        @Ids(ids = View.NO_ID)
        private void showUsingRules() {
            String rules = getItem().getVoucher_using_rules();
            new ConfirmDialog(CouponActivity.this, rules).show();
        }
    }
}
