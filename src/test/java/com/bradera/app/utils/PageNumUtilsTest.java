/*
 * Pins getAllPageCount as item count divided by page size, rounded up, with 0 when either the
 * count or the size is zero.
 */
package com.bradera.app.utils;

import com.bradera.app.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PageNumUtilsTest extends AppTestBase {

    @Test
    public void countsPagesRoundingUpTheLastOne() {
        // 45 items at 20 per page make two full pages plus 5 left over, which gives 3.
        assertEquals(3, PageNumUtils.getAllPageCount(45, 20));
        assertEquals(2, PageNumUtils.getAllPageCount(40, 20));
        assertEquals(3, PageNumUtils.getAllPageCount(41, 20));
        assertEquals(1, PageNumUtils.getAllPageCount(1, 20));
        assertEquals(1, PageNumUtils.getAllPageCount(20, 20));
        assertEquals(0, PageNumUtils.getAllPageCount(0, 20));
        assertEquals(0, PageNumUtils.getAllPageCount(5, 0));
    }
}
