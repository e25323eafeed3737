/*
 * Turns a tax amount string into display text: the fixed notice when the text is empty or
 * numerically zero, otherwise the amount with a ¥ prefix.
 */
package com.lanvodor.app.model;

import android.text.TextUtils;

public class TaxText {
    public static final String taxSubsidyLabel = "关税补贴";
    public static final String taxNotice = "产生关税,由示例网承担";

    public static String formatTax(String text) {
        if (TextUtils.isEmpty(text)) {
            return taxNotice;
        }
        boolean isZero = false;
        // Text that doesn't parse is shown as it is after ¥, so "abc" gives "¥abc", while "0.00"
        // gives the notice.
        try {
            isZero = Double.parseDouble(text) == 0;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (isZero) {
            return taxNotice;
        }
        return "¥" + text;
    }
}
