/*
 * Tests the goods detail screen against the test backend. It checks the fields filled from
 * /commodity/info, the favourite toggle with its label and stored collection, and the banner that
 * opens ImagePlayActivity. open runs the main looper until the title is filled. collected reads
 * the user's first collection page back, so the screen can be compared with the backend.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.entity.ImageEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsActivityTest extends AppTestBase {

    /** Opens the details of cid and waits until /commodity/info has filled the screen. */
    private static GoodsDetailsActivity open(String cid) {
        // The goods id travels under the screen's GOODS_ID key.
        Intent intent = new Intent().putExtra(GoodsDetailsActivity.GOODS_ID, cid);
        final GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tvTitle stays empty until the info response has been bound.
                return a.tvTitle.getText().length() > 0;
            }
        });
        return a;
    }

    /** cids the token's user has collected, read back from the stand-in. */
    private static String collected(String token) {
        // Reads only the first page of the collection, so cids beyond it are not seen.
        JsonObject r = call("/commodity/collect/list", token, "pageNumber", "1");
        StringBuilder cids = new StringBuilder();
        for (JsonElement row : r.getAsJsonObject("data").getAsJsonArray("rows")) {
            // Each cid is followed by a space, for example a single g03 gives "g03 ".
            cids.append(row.getAsJsonObject().get("cid").getAsString()).append(' ');
        }
        return cids.toString();
    }

    @Test
    public void fieldsDescriptionAndBargainTagShown() {
        signInNewUser("详情甲");
        GoodsDetailsActivity a = open("g01");
        assertEquals("智能一体马桶", text(a, R.id.tv_title));
        assertEquals("澳美卫浴", text(a, R.id.tv_factory_name));
        assertEquals("700x420x510mm", text(a, R.id.tv_desc));
        assertEquals("编号：AM-T101", text(a, R.id.tv_number));
        assertEquals("¥2899.00", text(a, R.id.tv_price));
        // The banner position is shown 1-based, out of 3 images for g01.
        assertEquals("1", text(a, R.id.tv_pager));
        assertEquals("3", text(a, R.id.tv_total_pager));
        // g01 is not a bargain, so its price tag is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_price_tag).getVisibility());
        ShadowWebView.LoadDataWithBaseURL web = shadowOf(a.mWebView).getLastLoadDataWithBaseURL();
        String des = call("/commodity/info", null, "cid", "g01").getAsJsonObject("data").get("des").getAsString();
        // The description HTML from the backend contains an img tag and must be placed unchanged
        // inside the body of the page given to the web view.
        assertTrue(web.data, des.contains("<img") && web.data.contains("<body>" + des + "</body>"));
        assertEquals("text/html", web.mimeType);

        // g02 is a bargain: the tag stays
        assertEquals(View.VISIBLE, open("g02").findViewById(R.id.iv_price_tag).getVisibility());
        // an unknown goods id: the stand-in's message is shown, the fields stay empty
        GoodsDetailsActivity missing = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra(GoodsDetailsActivity.GOODS_ID, "g99")).setup().get();
        waitForToast("商品不存在");
        assertEquals("", text(missing, R.id.tv_title));
    }

    @Test
    public void favouriteRemovedAndAddedAgain() throws Exception {
        String token = signInNewUser("详情乙");
        call("/commodity/collect", token, "cid", "g03");
        GoodsDetailsActivity a = open("g03");
        // The goods was collected before the screen opened, so the label starts in its collected
        // form.
        assertEquals("已收藏", text(a, R.id.tv_add_collect));

        click(a.tvAddCollect);
        waitForToast("已取消收藏");
        assertEquals("加入收藏", text(a, R.id.tv_add_collect));
        // The removal reached the backend.
        assertFalse(collected(token).contains("g03"));

        click(a.tvAddCollect);
        waitForToast("收藏成功");
        // After adding on this screen, the label takes a different wording from the one shown when
        // the screen opened already collected.
        assertEquals("取消收藏", text(a, R.id.tv_add_collect));
        // Exactly one collection, g03, is stored.
        assertEquals("g03 ", collected(token));

        // a change the stand-in refuses shows its message and keeps the label
        call("/commodity/collect/remove", token, "cid", "g03");
        click(a.tvAddCollect);
        waitForToast("未收藏该商品");
        assertEquals("取消收藏", text(a, R.id.tv_add_collect));
        // b opens while g03 is not collected. g03 is then collected behind its back, so b's add is
        // refused and its label stays the add label.
        GoodsDetailsActivity b = open("g03");
        call("/commodity/collect", token, "cid", "g03");
        click(b.tvAddCollect);
        waitForToast("已收藏该商品");
        assertEquals("加入收藏", text(b, R.id.tv_add_collect));
    }

    @Test
    public void bannerTapOpensTheViewerWhichPagesAndClosesOnBack() {
        signInNewUser("详情丙");
        GoodsDetailsActivity a = open("g01");
        ViewPager banner = a.xSlidingPlayView.getViewPager();
        // Jumps to index 1 without animation. The looper run lets the page listener update the
        // 1-based label to 2.
        banner.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(a, R.id.tv_pager));
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Only the child whose left edge equals the pager's scroll offset is the page shown,
            // so only that child is clicked.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent intent = waitForStarted(a, ImagePlayActivity.class);
        // position is the 0-based index of the tapped image.
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<ImageEntity> images = intent.getParcelableArrayListExtra("images");
        assertEquals(3, images.size());
        // Image paths arrive as absolute URLs under the backend's base URL.
        assertEquals(server.baseUrl() + "/upload/g01_3.jpg", images.get(2).image);

        // a trip to the background keeps the thumbnail that the exit animation goes back to
        ImagePlayActivity play = Robolectric.buildActivity(ImagePlayActivity.class, intent).setup().pause().resume().get();
        assertNotNull(ReflectionHelpers.getStaticField(ImagePlayActivity.class, "mInfo"));
        TextView cursor = ReflectionHelpers.getField(play, "imageCursor");
        // The cursor shows a 1-based index out of the total, so index 1 of 3 reads 2/3.
        assertEquals("2/3", cursor.getText().toString());
        ViewPager pager = ReflectionHelpers.getField(play, "mViewPager");
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", cursor.getText().toString());

        play.onBackPressed();
        // Back starts the exit animation, so the screen is not finishing yet.
        assertFalse(play.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Once the looper has run for 400 ms, the animation has ended and the screen is finishing.
        assertTrue(play.isFinishing());
    }
}
