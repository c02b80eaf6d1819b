/*
 * Tests the detail screen of report d02: its fields, its browse and like counters, a web view
 * setting and the like action. The counters are compared with values read from the backend just
 * before, so the test still holds when earlier tests have changed them.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class DiscreditDetailsActivityTest extends AppTestBase {

    private static JsonObject info() {
        // Posts /dishonesty/info without a token and returns its data object. Each such call
        // counts a browse.
        return call("/dishonesty/info", null, "did", "d02").getAsJsonObject("data");
    }

    @Test
    public void showsEntryAndLikesIt() {
        JsonObject before = info(); // counts a browse itself
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscreditDetailsActivity.class).putExtra("did", "d02");
        final DiscreditDetailsActivity activity = Robolectric.buildActivity(DiscreditDetailsActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_name stays empty until the info response has been bound.
                return !text(activity, R.id.tv_name).isEmpty();
            }
        });
        assertEquals("诚信监督员", text(activity, R.id.tv_name));
        assertEquals("某装修队收款后停工", text(activity, R.id.tv_title));
        assertEquals("2024-06-24 09:00", text(activity, R.id.tv_time));
        // Opening the screen counts one more browse than info() saw, for example 7 before shows 8.
        assertEquals(String.valueOf(before.get("browseNumber").getAsInt() + 1), text(activity, R.id.tv_kan));
        final int likes = before.get("giveNumber").getAsInt();
        assertEquals(String.valueOf(likes), text(activity, R.id.tv_zan));
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.mWebView);
        // The web view is expected to refuse mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        activity.findViewById(R.id.tv_zan).performClick();
        waitForToast("点赞成功");
        // A like raises both the label and the stored count to likes + 1.
        assertEquals(String.valueOf(likes + 1), text(activity, R.id.tv_zan));
        assertEquals(likes + 1, info().get("giveNumber").getAsInt());
    }
}
