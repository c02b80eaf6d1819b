/*
 * Shows one news item. initView sets a shortened title from the "title" extra. getData posts the
 * "did" extra, and on a code of 0, setWeb renders the returned HTML in the WebView; other codes
 * and failures show a toast with the message.
 */
package com.bradera.app.ui.activity;

import android.os.Build;
import android.support.v7.widget.Toolbar;

import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseNewActivity;
import com.bradera.app.ui.entity.NewsInfoBean;
import com.bradera.app.ui.entity.ResultData;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_info)
public class NewsInfoActivity extends BaseNewActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.mWebView)
    private WebView mWebView;

    @Override
    public void initView() {
        // Runs only when the toolbar was injected and an Intent is present; otherwise the default
        // title stays.
        if (toolbar != null && getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            // Titles longer than 10 characters are cut to their first 8 plus "...". For example, a
            // 12-character title becomes 8 characters and "...", 11 in all. Titles of 10
            // characters or fewer are shown whole.
            if (title.length() > 10) {
                setTitle(title.substring(0, 8) + "...");
            } else {
                setTitle(title);
            }
        }
    }

    @Override
    public void getData() {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.put("did", getIntent().getStringExtra("did"));
        HttpUtils.post(this, "https://203.0.113.1:3000/news/info", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                ResultData<NewsInfoBean> resultData = new Gson().fromJson(response, new TypeToken<ResultData<NewsInfoBean>>() {
                }.getType());
                if (resultData.getCode()==0){
                    // Only the content field of the reply is used; it is passed to the WebView as
                    // a complete HTML string.
                    setWeb(resultData.getData().getContent());
                }else {
                    XToastUtil.showToast(NewsInfoActivity.this,resultData.getMsg());
                }
            }

            @Override
            public void onFailed(String error) {
                XToastUtil.showToast(NewsInfoActivity.this,error);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sets up the WebView before loading, since settings and the client must be in place before
     * the HTML is handed over.
     */
    private void setWeb(String str) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultFontSize(16);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);
        //不允许阻塞图片的加载
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No http resource is loaded inside the https page.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link opens inside this same WebView; returning true tells it the client has
            // handled the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The HTML is loaded directly from the string. The base URL is used to resolve relative
        // links and image paths in the content against the server's root and sets the page's
        // origin.
        mWebView.loadDataWithBaseURL("https://203.0.113.1:3000", str, "text/html", "utf-8", null);
    }
}
