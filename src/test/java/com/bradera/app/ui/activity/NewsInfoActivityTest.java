/*
 * Tests NewsInfoActivity, opened with a "title" and a news id in "did". A title of up to ten
 * characters is kept whole; a longer one becomes its first eight characters plus "...". The body
 * from /news/info is loaded into the page's WebView as text/html, and an unknown id only toasts.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsInfoActivityTest extends AppTestBase {

    private static NewsInfoActivity open(String title, String did) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class)
                .putExtra("title", title).putExtra("did", did);
        return Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCutTitleAndLoadsTheNewsContent() {
        NewsInfoActivity activity = open("建材行业上半年运行情况发布", "n01");
        // The thirteen-character title is cut to its first eight characters plus "...".
        assertEquals("建材行业上半年运...", activity.getTitle().toString());
        WebView web = (WebView) activity.findViewById(R.id.mWebView);
        // The page's WebView wraps a platform WebView, reached through getView(), whose
        // Robolectric shadow records loadDataWithBaseURL calls.
        final ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getView());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.getLastLoadDataWithBaseURL() != null;
            }
        });
        String content = call("/news/info", null, "did", "n01").getAsJsonObject("data").get("content").getAsString();
        // The page must load exactly the server's content, with mixed content never allowed.
        assertEquals(content, shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) web.getView()).getSettings().getMixedContentMode());
    }

    @Test
    public void keepsTitlesOfTenCharsAndToastsAnUnknownNews() {
        assertEquals("陶瓷砖新国标即将实施", open("陶瓷砖新国标即将实施", "n02").getTitle().toString());
        // Eleven characters is one over the limit, so the title is cut to eight plus "...".
        assertEquals("陶瓷砖新国标即将...", open("陶瓷砖新国标即将实施了", "n02").getTitle().toString());
        open("资讯", "no-such-news");
        waitForToast("资讯不存在");
    }
}
