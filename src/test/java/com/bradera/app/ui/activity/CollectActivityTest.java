/*
 * Tests the collection list and its search screen against the test backend. Each test signs in a
 * fresh user and collects goods by posting straight to the backend. It then opens a screen and
 * runs the main looper until the XRecyclerView rows filled by the xUtils requests appear. Rows are
 * read through rowTexts, which binds each position into a new holder, so rows off screen count
 * too.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class CollectActivityTest extends AppTestBase {

    /**
     * Returns the titles of all rows in adapter order, read from the inner RecyclerView.
     */
    private static List<String> titles(XRecyclerView list) {
        return rowTexts(list.getRecyclerView(), R.id.tv_title);
    }

    @Test
    public void collectedGoodsListedAndOneRemovedFromItsRow() {
        String token = signInNewUser("收藏甲");
        // Collected in this order, so g06 is the newest and must be listed first.
        call("/commodity/collect", token, "cid", "g05");
        call("/commodity/collect", token, "cid", "g06");
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
        XRecyclerView list = (XRecyclerView) c.get().findViewById(R.id.mRecyclerEntityView);
        waitForRows(list, 2);
        // newest first
        assertEquals(Arrays.asList("大理石抛釉砖", "壁挂马桶"), titles(list));
        // Prices show a currency sign and two decimals, for example 128.5 shows as ¥128.50.
        assertEquals(Arrays.asList("¥128.50", "¥1999.00"), rowTexts(list.getRecyclerView(), R.id.tv_price));

        // findViewByPosition returns the laid-out view of row 0, so the tap goes through the live
        // list's own row.
        View shown = list.getRecyclerView().getLayoutManager().findViewByPosition(0);
        click(shown.findViewById(R.id.iv_collect));
        waitForToast("已取消收藏");
        // the ItemEvent reloads the list from the stand-in
        waitForRows(list, 1);
        assertEquals(Arrays.asList("壁挂马桶"), titles(list));
        // The backend's own count confirms that one collection is left.
        JsonObject r = call("/commodity/collect/list", token, "pageNumber", "1");
        assertEquals(1, r.getAsJsonObject("data").get("total").getAsInt());
        c.destroy();
    }

    @Test
    public void searchIconOpensCollectionSearchByKeyword() {
        String token = signInNewUser("收藏乙");
        call("/commodity/collect", token, "cid", "g05");
        call("/commodity/collect", token, "cid", "g07");
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
        // iv_right is the search icon, and its tap must start SearchCollectActivity.
        click(c.get().findViewById(R.id.iv_right));
        Intent intent = waitForStarted(c.get(), SearchCollectActivity.class);
        // The collection screen is destroyed before the search screen is built from the intent
        // that was captured.
        c.destroy();

        final SearchCollectActivity s = Robolectric.buildActivity(SearchCollectActivity.class, intent).setup().get();
        EditText box = (EditText) s.findViewById(R.id.et_search);
        XRecyclerView list = (XRecyclerView) s.findViewById(R.id.mRecyclerEntityView);
        // An empty keyword is refused with a toast, and no request fills the list.
        click(s.findViewById(R.id.tv_queding));
        waitForToast("请输入搜索内容");
        assertEquals(0, list.getAdapter().getItemCount());

        box.setText("百丽");
        // The keyboard's search action runs the same search as the confirm button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 1);
        assertEquals(Arrays.asList("木纹地砖"), titles(list));
        // tv_list_num shows the number of matches.
        assertEquals("1", text(s, R.id.tv_list_num));

        box.setText("没有这个");
        click(s.findViewById(R.id.tv_queding));
        // A keyword with no match shows the ll_xianguang notice, hides the list and shows a count
        // of 0.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return s.findViewById(R.id.ll_xianguang).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("0", text(s, R.id.tv_list_num));
        assertEquals(View.GONE, list.getVisibility());

        // results hide the notice again; a new keyword after a load-more starts from page 1
        for (int i = 1; i <= 25; i++) {
            // Collects g01 to g25. The format pads to two digits, for example 7 gives g07.
            call("/commodity/collect", token, "cid", String.format("g%02d", i));
        }
        box.setText("-");
        click(s.findViewById(R.id.tv_queding));
        // The first page holds 20 of the 25 matches, which leaves 5 for a next page.
        waitForRows(list, 20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_xianguang).getVisibility());
        // a failed pull ends; a failed next page is told, and asked for again
        failedPullAndPageThenRetry(list, s, 25);
        box.setText("百丽");
        click(s.findViewById(R.id.tv_queding));
        // The new keyword replaces the 25 rows with its own 5 instead of adding to them, so the
        // search restarted at page 1.
        waitForRows(list, 5);
    }

    @Test
    public void pullOnAnEmptyCollectionEnds() {
        signInNewUser("收藏丙");
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
        // A pull on a list with no rows must still end the spinner. Otherwise waitFor fails after
        // 10 s.
        pullAndWaitForTheEnd((XRecyclerView) c.get().findViewById(R.id.mRecyclerEntityView));
        c.destroy();
    }
}
