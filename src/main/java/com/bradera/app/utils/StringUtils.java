package com.bradera.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /**
     * The shown price: "¥" and two decimals, e.g. "12.5" gives "¥12.50". A price that is not a
     * number is shown after "¥" as it is; null or empty gives "".
     */
    public static String formatPriceTo(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            // HALF_UP rounds "12.345" to "¥12.35". The trimmed text is parsed, so " 8 " gives
            // "¥8.00".
            return "¥" + new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "¥" + price;
        }
    }

    /**
     * A count as it is under 10000, else in units of 万 with one decimal (12345 gives "1.2万").
     * Null or empty gives "0"; a value that is not a number is returned as it is.
     */
    public static String toMillion(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            // The trimmed text itself is returned, so "0012" stays "0012".
            return count.trim();
        }
        // Division by 10000 always terminates, so no scale is needed. DOWN truncates, so 19999
        // gives "1.9万", not "2.0万".
        return value.divide(BigDecimal.valueOf(10000)).setScale(1, RoundingMode.DOWN).toPlainString() + "万";
    }
}
