package com.bradera.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.bradera.app.utils.UserInfoUtils;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * POSTs through xUtils with the cached token in the "token" header. xUtils delivers the
 * callbacks on the main thread.
 */
public class HttpUtils {

    /**
     * System property naming the server that replaces scheme, host and port of the app's URLs,
     * e.g. "http://127.0.0.1:18080".
     */
    public static final String SERVER_PROPERTY = "bradera.server";

    /**
     * Replaces scheme, host and port of url by the "bradera.server" setting, keeping the path;
     * read at every call. Unset or empty, url is returned as it is.
     */
    public static String rewriteUrl(String url) {
        // Read on every call, so a changed setting applies to the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // Only the scheme and authority, up to the first '/', '?' or '#', are replaced.
        // quoteReplacement keeps a '$' or '\' in the server literal. A url without a scheme is
        // left unchanged.
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    /**
     * Sends map as a form body (a null map sends no fields). The boolean is not used; every
     * caller passes false.
     */
    public static void post(Context context, String url, ParamsMap map, boolean showLoading, HttpResponseCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null values are skipped; the rest are sent as String.valueOf, so Integer 3 goes
                // as "3".
                if (entry.getValue() != null) {
                    params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        post(context, params, showLoading, callBack);
    }

    public static void post(Context context, HttpRequestParams params, boolean showLoading, final HttpResponseCallBack callBack) {
        // Done here so that requests built directly as HttpRequestParams are redirected too.
        params.setUri(rewriteUrl(params.getUri()));
        String token = UserInfoUtils.getToken();
        if (!TextUtils.isEmpty(token)) {
            // Without a cached token the request has no token header at all.
            params.setHeader("token", token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // callBack may be null: the request is still sent and its result dropped.
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callBack != null) {
                    // ex may be null or have no message; onFailed still gets a non-null string.
                    String message = ex == null ? null : ex.getMessage();
                    callBack.onFailed(message != null ? message : String.valueOf(ex));
                }
            }

            // A cancelled request is not reported through onFailed.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        });
    }
}
