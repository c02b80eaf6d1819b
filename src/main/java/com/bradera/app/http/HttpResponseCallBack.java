package com.bradera.app.http;

/**
 * Result of one request, delivered on the main thread: onSuccess or onFailed, then onFinished.
 */
public interface HttpResponseCallBack {

    void onSuccess(String result);

    /**
     * Never null: when the exception has no message, its string form is passed.
     */
    void onFailed(String message);

    void onFinished();
}
