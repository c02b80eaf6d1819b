package com.bradera.app.http;

import org.xutils.http.RequestParams;

/**
 * Request parameters for calls that need more than form fields (the avatar, a post's pictures).
 */
public class HttpRequestParams extends RequestParams {

    /**
     * HttpUtils.post may replace scheme, host and port of this url before sending.
     */
    public HttpRequestParams(String url) {
        super(url);
    }
}
