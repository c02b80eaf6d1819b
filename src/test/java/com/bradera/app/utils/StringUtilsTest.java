/*
 * Fixes two display formatters. formatPriceTo puts ¥ before a price with exactly two decimals.
 * toMillion shortens counts of ten thousand or more to one decimal of 万.
 */
package com.bradera.app.utils;

import com.bradera.app.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest extends AppTestBase {

    @Test
    public void formatsPricesWithTwoDecimals() {
        assertEquals("¥12.50", StringUtils.formatPriceTo(null, "12.5"));
        assertEquals("¥2899.00", StringUtils.formatPriceTo(null, "2899"));
        // 0.005 comes out as ¥0.01, so it rounds up. Surrounding spaces are trimmed, non-numeric
        // text keeps its ¥ unchanged, and empty or null gives an empty string.
        assertEquals("¥0.01", StringUtils.formatPriceTo(null, "0.005"));
        assertEquals("¥45.80", StringUtils.formatPriceTo(null, " 45.8 "));
        assertEquals("¥面议", StringUtils.formatPriceTo(null, "面议"));
        assertEquals("", StringUtils.formatPriceTo(null, ""));
        assertEquals("", StringUtils.formatPriceTo(null, null));
    }

    @Test
    public void showsCountsFromTenThousandInWanRoundedDown() {
        assertEquals("9999", StringUtils.toMillion("9999"));
        assertEquals("1.0万", StringUtils.toMillion("10000"));
        assertEquals("1.2万", StringUtils.toMillion("12345"));
        assertEquals("1.9万", StringUtils.toMillion("19999"));
        // 1234567 / 10000 = 123.4567, which is cut to 123.4 rather than rounded; 19999 likewise
        // gives 1.9, not 2.0.
        assertEquals("123.4万", StringUtils.toMillion("1234567"));
        assertEquals("0", StringUtils.toMillion(null));
        assertEquals("0", StringUtils.toMillion(""));
        assertEquals("很多", StringUtils.toMillion("很多"));
    }
}
