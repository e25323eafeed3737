/*
 * Shows a sold-out or out-of-stock badge from sale and stock counts.
 */
package com.lanvodor.app.model;

import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;

public class SoldOutBadge {
    /**
     * A sale number of 0 wins over a stock of 0, and null counts are skipped. INVISIBLE keeps the
     * badge's layout space. Returns true only when a badge is shown.
     */
    public static boolean applyStockBadge(Integer saleNumber, Integer stockNumber, TextView badge) {
        boolean sold = false;
        if ((saleNumber != null) && (saleNumber.intValue() == 0)) {
            badge.setVisibility(View.VISIBLE);
            badge.setBackgroundResource(R.drawable.saleout);
            sold = true;
        } else if ((stockNumber != null) && (stockNumber.intValue() == 0)) {
            badge.setVisibility(View.VISIBLE);
            badge.setBackgroundResource(R.drawable.outstock);
            sold = true;
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
        return sold;
    }
}
