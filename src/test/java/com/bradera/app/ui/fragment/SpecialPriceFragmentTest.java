/*
 * Tests the bargain tab hosted in a bare FragmentActivity. It covers the popularity and price sort
 * buttons, which flip direction on each click and show matching arrow icons, a search that keeps
 * the current sort, and a row click that opens details. It also covers the refusal of an empty
 * keyword and a collect toggle that is checked against the server's collection list. showTab sets
 * the shared activity, fragment and list fields and waits for the default order, so each test
 * calls it first, and assertRows compares row titles with the expected codes.
 */
package com.bradera.app.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.GoodsDetailsActivity;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpecialPriceFragmentTest extends AppTestBase {

    private FragmentActivity activity;
    private SpecialPriceFragment fragment;
    private RecyclerView list;

    /** The bargain tab in a plain FragmentActivity, with its first page shown. */
    private void showTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SpecialPriceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = ((XRecyclerView) fragment.getView().findViewById(R.id.mRecyclerEntityView)).getRecyclerView();
        // This is the default order of all nine bargain goods, before any sort is chosen.
        assertRows("AM-T102", "AM-T103", "BL-P802", "BL-P751", "DS-S301", "HM-S801", "JN-L102", "SD-Z201", "KW-B170");
    }

    /** Waits until the grid shows the goods of these codes, in this order. */
    private void assertRows(String... idens) {
        final List<String> expected = new ArrayList<>();
        for (String iden : idens) {
            // Titles carry a fixed prefix before the code, so the expected texts are built the
            // same way.
            expected.add("编号：" + iden);
        }
        try {
            // If the wait fails with an AssertionError, assertEquals runs once more to report the
            // expected and actual lists instead of a bare timeout.
            waitFor(() -> expected.equals(rowTexts(list, R.id.tv_title)));
        } catch (AssertionError e) {
            assertEquals(expected, rowTexts(list, R.id.tv_title));
        }
    }

    private static int icon(ImageView view) {
        // Gives the resource a drawable was loaded from, so icons are compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bargainGridSortsSearchesAndOpensDetails() {
        showTab();
        click(fragment.btHot);
        // The first popularity click sets one order and the red arrow; the second click yields the
        // exact reverse.
        assertRows("DS-S301", "KW-B170", "JN-L102", "HM-S801", "AM-T103", "SD-Z201", "BL-P751", "AM-T102", "BL-P802");
        assertEquals(R.mipmap.ico_paihang_red, icon(fragment.ivHot));
        click(fragment.btHot);
        assertRows("BL-P802", "AM-T102", "BL-P751", "SD-Z201", "AM-T103", "HM-S801", "JN-L102", "KW-B170", "DS-S301");
        assertEquals(R.mipmap.ico_paihang2_red, icon(fragment.ivHot));

        click(fragment.btPrice);
        assertRows("BL-P802", "JN-L102", "BL-P751", "SD-Z201", "DS-S301", "HM-S801", "AM-T103", "AM-T102", "KW-B170");
        assertEquals(R.mipmap.ico_paihang_red, icon(fragment.ivPrice));
        // Choosing price puts the popularity icon back to its neutral image.
        assertEquals(R.mipmap.ico_paihang3, icon(fragment.ivHot));
        click(fragment.btPrice);
        // The second price click gives the exact reverse of the first price order.
        assertRows("KW-B170", "AM-T102", "AM-T103", "HM-S801", "DS-S301", "SD-Z201", "BL-P751", "JN-L102", "BL-P802");

        // the search keeps the price order
        fragment.etSearch.setText("马桶");
        click(fragment.getView().findViewById(R.id.iv_search));
        // AM-T102 comes before AM-T103, as they stood in the last price order.
        assertRows("AM-T102", "AM-T103");

        row(list, 1).performClick();
        Intent next = waitForStarted(activity, GoodsDetailsActivity.class);
        // Row 1 of the result, AM-T103, must open details with id g05.
        assertEquals("g05", next.getStringExtra("GOODS_ID"));

        serverDown();
        pullAndWaitForTheEnd((XRecyclerView) fragment.getView().findViewById(R.id.mRecyclerEntityView));
    }

    @Test
    public void emptyKeywordIsRefusedAndCollectTogglesBothWays() {
        String token = signInNewUser("特价收藏");
        showTab();
        View search = fragment.getView().findViewById(R.id.iv_search);
        // A Latin keyword matches too, leaving one row.
        fragment.etSearch.setText("Bathtub");
        click(search);
        assertRows("KW-B170");
        fragment.etSearch.setText("");
        click(search);
        waitForToast("请输入内容");
        // The settle shows that the refused search neither clears nor reloads the grid.
        settle(300);
        assertRows("KW-B170");

        ImageView zan = (ImageView) row(list, 0).findViewById(R.id.iv_zan);
        // The collection icon starts unset for a new user.
        assertEquals(R.mipmap.ic_collection_n, icon(zan));
        zan.performClick();
        waitForToast("收藏成功");
        // After the first tap the server list holds exactly this goods id.
        assertEquals(Arrays.asList("g24"), collected(token));
        assertEquals(R.mipmap.ic_collection_p, icon(zan));
        // A second tap undoes it, and both the icon and the server list return to their earlier
        // state.
        zan.performClick();
        waitForToast("已取消收藏");
        assertEquals(Arrays.asList(), collected(token));
        assertEquals(R.mipmap.ic_collection_n, icon(zan));
    }

    private static List<String> collected(String token) {
        List<String> cids = new ArrayList<>();
        // Collects the cid of every row in this user's collection list on the server.
        for (JsonElement row : call("/commodity/collect/list", token).getAsJsonObject("data").getAsJsonArray("rows")) {
            cids.add(row.getAsJsonObject().get("cid").getAsString());
        }
        return cids;
    }
}
