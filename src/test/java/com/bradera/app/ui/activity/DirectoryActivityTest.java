/*
 * Tests a merchant's directory screen against the test backend. It covers the series rows, the
 * brand dialog that a series with brands opens, and the goods list that a chosen series or brand
 * starts. The merchant id travels as the "cjid" extra. The tests check the extras of the next
 * intent and then build the goods list from that intent. Each controller is paused, stopped and
 * destroyed before the next screen is checked.
 */
package com.bradera.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class DirectoryActivityTest extends AppTestBase {

    /**
     * Starts DirectoryActivity for merchant mid and takes it through create, start and resume.
     */
    private static ActivityController<DirectoryActivity> open(String mid) {
        Intent intent = new Intent().putExtra("cjid", mid);
        return Robolectric.buildActivity(DirectoryActivity.class, intent).setup();
    }

    private static RecyclerView series(DirectoryActivity activity) {
        final RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.mRecyclerEntityView)).getRecyclerView();
        // Blocks until the series request has filled at least one row. It fails after 10 s if none
        // arrives.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void seriesWithBrandsOpensBrandDialogAndItsGoodsList() {
        ActivityController<DirectoryActivity> controller = open("m01");
        DirectoryActivity activity = controller.get();
        RecyclerView series = series(activity);
        assertEquals("澳美卫浴", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("智能马桶", "浴室柜"), rowTexts(series, R.id.tv_muluname));

        // Clicks rl_item in a freshly bound holder for row 0. That series of m01 has brands, so a
        // dialog opens instead of a new screen.
        row(series, 0).findViewById(R.id.rl_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The brands are listed in the dialog's own XRecyclerView.
        RecyclerView brands = ((XRecyclerView) dialog.findViewById(R.id.mRecyclerView)).getRecyclerView();
        assertEquals(Arrays.asList("臻享", "悦享"), rowTexts(brands, R.id.tv_muluname));
        row(brands, 1).findViewById(R.id.rl_item).performClick();
        // Choosing brand 1 passes the brand name as ppm, the merchant as cjid and the series name
        // as xlname.
        Intent next = waitForStarted(activity, GoodsListActivity.class);
        assertEquals("悦享", next.getStringExtra("ppm"));
        assertEquals("m01", next.getStringExtra("cjid"));
        assertEquals("智能马桶", next.getStringExtra("xlname"));
        controller.pause().stop().destroy();

        // the goods list of that merchant, series and brand
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, next).setup().get();
        RecyclerView list = ((XRecyclerView) goods.findViewById(R.id.mRecyclerEntityView)).getRecyclerView();
        // settle keeps the looper running for 200 ms after the first row arrives, so later
        // responses can still change the list before it is read.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle(200);
        // Only one item matches that merchant, series and brand.
        assertEquals(Collections.singletonList("编号：AM-T102"), rowTexts(list, R.id.tv_bh));
        assertEquals("智能马桶", ((Toolbar) goods.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void seriesWithoutBrandsOpensGoodsListAndUnknownMerchantShowsError() {
        ActivityController<DirectoryActivity> controller = open("m05");
        DirectoryActivity activity = controller.get();
        RecyclerView series = series(activity);
        assertEquals(Arrays.asList("门锁", "拉手"), rowTexts(series, R.id.tv_muluname));
        row(series, 1).findViewById(R.id.rl_item).performClick();
        Intent next = waitForStarted(activity, GoodsListActivity.class);
        // Robolectric resets the latest dialog for each test, so null means that this series
        // opened no brand dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // No brand was chosen, so the intent carries no ppm extra.
        assertFalse(next.hasExtra("ppm"));
        assertEquals("m05", next.getStringExtra("cjid"));
        assertEquals("拉手", next.getStringExtra("xlname"));
        controller.pause().stop().destroy();

        // An unknown merchant id gets the backend's error toast and leaves the list empty.
        ActivityController<DirectoryActivity> unknown = open("m99");
        waitForToast("厂家不存在");
        assertEquals(0, ((XRecyclerView) unknown.get().findViewById(R.id.mRecyclerEntityView)).getAdapter().getItemCount());
        unknown.pause().stop().destroy();
    }
}
