/*
 * Checks that toNYR and toNYRSF reformat date-time strings or epoch-millisecond strings to a date
 * or a date with minutes. Text that does not parse comes back untouched.
 */
package com.bradera.app.utils;

import com.bradera.app.AppTestBase;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest extends AppTestBase {

    @Test
    public void formatsServerTimesAndLeavesOthersAlone() {
        assertEquals("2024-03-05", TimeUtils.toNYR("2024-03-05 14:07:09"));
        assertEquals("2024-03-05 14:07", TimeUtils.toNYRSF("2024-03-05 14:07:09"));
        assertEquals("2024-03-05 14:07", TimeUtils.toNYRSF(" 2024-03-05 14:07 "));
        assertEquals("2024-03-05 00:00", TimeUtils.toNYRSF("2024-03-05"));
        assertEquals("", TimeUtils.toNYR(null));
        assertEquals("", TimeUtils.toNYRSF(""));
        assertEquals("昨天", TimeUtils.toNYR("昨天"));
        // Month 13 is rejected, so the text comes back as it was instead of rolling over into a
        // later date.
        assertEquals("2024-13-45", TimeUtils.toNYR("2024-13-45"));

        // Epoch values are formatted in the default zone, so the zone is pinned to Asia/Shanghai
        // for these assertions. It is restored in finally so later tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2024-03-05 14:07", TimeUtils.toNYRSF("1709618820000"));
            assertEquals("2024-03-05", TimeUtils.toNYR("1709618820000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
