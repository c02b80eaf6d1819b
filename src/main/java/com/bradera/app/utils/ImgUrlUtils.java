package com.bradera.app.utils;

import com.bradera.app.http.HttpUtils;

/**
 * Full URLs of the images whose paths ("/upload/...") the server returns.
 */
public class ImgUrlUtils {

    private static final String IMG_HOST = "https://203.0.113.10:3000";

    /**
     * IMG_HOST + path, with scheme, host and port rewritten by the "bradera.server" setting.
     */
    public static String getUploadImgUrl(String path) {
        // The path is appended as is, so it needs its leading slash; a null path becomes "null".
        return HttpUtils.rewriteUrl(IMG_HOST + path);
    }
}
