package com.bradera.app.utils;

public class PageNumUtils {

    /**
     * Number of pages for total rows at pageSize a page, rounded up (45 at 20 gives 3).
     */
    public static int getAllPageCount(int total, int pageSize) {
        // A non-positive size or total gives 0 pages and avoids dividing by zero.
        if (pageSize <= 0 || total <= 0) {
            return 0;
        }
        return (total + pageSize - 1) / pageSize;
    }
}
