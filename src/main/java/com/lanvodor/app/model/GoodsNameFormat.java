/*
 * Builds a goods title prefixed with its minimum pack size: "6", "瓶" and "Water" give "6瓶装 |
 * Water", and "6" with no unit gives "6件装 | Water".
 */
package com.lanvodor.app.model;

import android.text.SpannableString;
import android.text.TextUtils;

public class GoodsNameFormat {
    public static SpannableString formatGoodsName(String minValue, String minUnit, String goodsName) {
        // An empty minValue drops the whole prefix, even when a unit is given.
        if (TextUtils.isEmpty(minValue)) {
            return new SpannableString(goodsName);

        } else if (TextUtils.isEmpty(minUnit)) {
            return new SpannableString(minValue + "件装 | " + goodsName);

        } else {
            return new SpannableString(minValue + minUnit + "装 | " + goodsName);
        }
    }
}
