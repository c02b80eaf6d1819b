package com.bradera.app.utils;

import android.app.Activity;

import com.frame.utils.XViewUtil;

/**
 * Screen measurement helpers that delegate to the frame library's XViewUtil.
 */
public class DisplayUtil {

    /**
     * Screen width in pixels (XViewUtil's, measured once; the app is portrait only).
     */
    public static int getScreenWidth(Activity activity) {
        return XViewUtil.getScreenWidth(activity);
    }
}
