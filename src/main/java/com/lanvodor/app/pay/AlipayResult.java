/*
 * The raw text is split on semicolons, and the part that starts with resultStatus={ and ends with
 * } yields the text between them; getResultStatus stays null when the input is empty or no part
 * matches.
 */
package com.lanvodor.app.pay;

import android.text.TextUtils;

/**
 * The result string the Alipay SDK returns, e.g. {@code resultStatus={9000};memo={...};result={...}}.
 * resultStatus: 9000 paid, 8000 being confirmed, 4000 failed, 6001 cancelled, 6002 network error.
 */
public class AlipayResult {

    private static final String STATUS_PREFIX = "resultStatus={";

    private String resultStatus = null;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // When several parts match, the last one wins; for example, resultStatus={9000};memo={}
        // gives 9000.
        for (String part : rawResult.split(";")) {
            if (part.startsWith(STATUS_PREFIX) && part.endsWith("}")) {
                // The prefix and the final brace are cut off, so resultStatus={} yields an empty
                // string, not null.
                resultStatus = part.substring(STATUS_PREFIX.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
