/*
 * Drives the home tab inside MainActivity and checks each section against what the test server
 * returns for the same requests. It covers the banner's page count, the merchant pager split into
 * grids of eight, the hot-goods tiles and their fixed images, and the news rows with paging. It
 * also checks the search box, the head icon opening the drawer, and a reload after the tab's view
 * is detached and attached. idOf finds a row's id field by its name, so a clicked cell can be
 * matched to the extra that its screen received. A separate test drives XSInnerViewPager's touch
 * interception directly.
 */
package com.bradera.app.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DirectoryActivity;
import com.bradera.app.ui.activity.GoodsDetailsActivity;
import com.bradera.app.ui.activity.MainActivity;
import com.bradera.app.ui.activity.NewsInfoActivity;
import com.bradera.app.ui.activity.SearchGoodsActivity;
import com.frame.pager.XSInnerViewPager;
import com.frame.pager.XSlidingPlayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    /** The stand-in's value of field key in the row whose name field equals name. */
    private static String idOf(JsonArray rows, String name, String key) {
        // A linear scan where the first match wins; a name the server did not list fails the test
        // instead of returning null.
        for (JsonElement row : rows) {
            if (name.equals(row.getAsJsonObject().get("name").getAsString())) {
                return row.getAsJsonObject().get(key).getAsString();
            }
        }
        throw new AssertionError("not served: " + name);
    }

    @Test
    public void homeShowsItsSectionsLoadsMoreNewsAndOpensTheNextScreens() {
        signInNewUser("首页测试员");
        // isDrawer is a static field, so it is set before building; a value left over from another
        // test would otherwise carry into this one.
        MainActivity.isDrawer = false;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = null;
        // The loop keeps the last HomeFragment the manager holds; if there were none, home would
        // stay null and the next step would fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        final RecyclerView list = home.xRecyclerView.getRecyclerView();
        // sections 0-2 are one row each; the 20 news rows of page 1 hold 24 items
        waitForRows(home.xRecyclerView, 3 + 24);
        // The name label keeps three characters and then an ellipsis.
        assertEquals("首页测...", home.tvName.getText().toString());
        assertEquals("LV1", home.tvGrade.getText().toString());

        XSlidingPlayView banner = (XSlidingPlayView) row(list, 0).findViewById(R.id.xSlidingPlayView);
        // The banner's page count is compared to the size of the advert list that the server
        // returns for the same path.
        assertEquals(call("/advert/home/list", null).getAsJsonArray("data").size(),
                banner.getViewPager().getAdapter().getCount());

        JsonArray merchants = call("/merchant/host/list", null, "number", "16").getAsJsonArray("data");
        ViewPager pages = (ViewPager) row(list, 1).findViewById(R.id.viewpager_lb);
        // Pages hold eight cells, rounded up: 16 merchants give (16 + 7) / 8 = 2 pages, and 17
        // give 24 / 8 = 3.
        assertEquals((merchants.size() + 7) / 8, pages.getAdapter().getCount());
        // instantiateItem builds page 0 directly without scrolling the pager and returns that
        // page's GridView.
        GridView grid = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        // The first page holds eight cells, or all merchants when there are fewer than eight.
        assertEquals(Math.min(8, merchants.size()), grid.getAdapter().getCount());
        // getView with a null convert view builds cell 1 fresh; the click then reports position 1
        // and id 1 to the grid's listener.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        String name = ((TextView) cell.findViewById(R.id.textView)).getText().toString();
        // The id that reaches the directory screen as cjid must be the one the server lists under
        // the clicked cell's name.
        assertEquals(idOf(merchants, name, "mid"), waitForStarted(main, DirectoryActivity.class).getStringExtra("cjid"));

        JsonArray goods = call("/commodity/host/list", null, "number", "8").getAsJsonArray("data");
        ViewPager tilePages = (ViewPager) row(list, 2).findViewById(R.id.mXSInnerViewPager);
        assertEquals(2, tilePages.getAdapter().getCount());
        // Page 0 is built through the adapter, like the merchant grid, and its first tile's label
        // and image are read from the same view.
        View tiles = (View) tilePages.getAdapter().instantiateItem(tilePages, 0);
        String goodsName = ((TextView) tiles.findViewById(R.id.tv_xp_one)).getText().toString();
        tiles.findViewById(R.id.iv_xp_one).performClick();
        assertEquals(idOf(goods, goodsName, "cid"),
                waitForStarted(main, GoodsDetailsActivity.class).getStringExtra("GOODS_ID"));
        // the three fixed images under the hot goods show their own pictures
        int[] fixed = {R.id.iv_one, R.id.iv_two, R.id.iv_three};
        int[] pictures = {R.mipmap.ic_home_notice_one, R.mipmap.ic_home_notice_two, R.mipmap.ic_home_notice_three};
        for (int i = 0; i < fixed.length; i++) {
            ImageView fixedImage = (ImageView) row(list, 2).findViewById(fixed[i]);
            // getCreatedFromResId gives the resource the drawable was loaded from, so the check
            // compares resource ids and not pixels.
            assertEquals(pictures[i], shadowOf(fixedImage.getDrawable()).getCreatedFromResId());
        }

        assertEquals("建材行业上半年运行情况发布", ((TextView) row(list, 3).findViewById(R.id.tv_title)).getText().toString());
        // Row 3 is the first news item after the three single-row sections.
        row(list, 3).performClick();
        Intent news = waitForStarted(main, NewsInfoActivity.class);
        assertEquals("建材行业上半年运行情况发布", news.getStringExtra("title"));
        assertEquals("n01", news.getStringExtra("did"));

        // load-more appends page 2 (two rows, one item each) after page 1, also after a failed try
        serverDown();
        // With the server down, the load-more attempt must end without appending, and the retry
        // that follows must still ask for page 2.
        loadMoreAndWaitForTheEnd(home.xRecyclerView, home);
        serverUp();
        home.onLoadMore();
        // Three sections, plus the 24 items of page 1, plus the 2 of page 2, give 29 adapter
        // items.
        waitForRows(home.xRecyclerView, 3 + 26);
        JsonArray page2 = call("/news/list", null, "pageNumber", "2").getAsJsonObject("data").getAsJsonArray("rows");
        String lastTitle = page2.get(1).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject()
                .get("title").getAsString();
        // Position 3 + 25 is the last item, which is page 2's second row; its only list entry's
        // title is compared.
        assertEquals(lastTitle, ((TextView) row(list, 3 + 25).findViewById(R.id.tv_title)).getText().toString());

        // the search box: nothing for an empty keyword, the goods search with it otherwise
        click(home.getView().findViewById(R.id.iv_search));
        // getNextStartedActivity also removes the intent it returns, so null here means the empty
        // keyword started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        home.etSearch.setText("马桶");
        click(home.getView().findViewById(R.id.iv_search));
        assertEquals("马桶", waitForStarted(main, SearchGoodsActivity.class).getStringExtra("info"));

        // the head icon opens the drawer through OpenMenuCallback
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        click(home.ivHead);
        // the drawer slides in over the next frames (computeScroll is what a frame's draw calls)
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // the tab's view made anew (as the pager does) loads again; a pull whose news fails ends
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // A final copy is made for the lambda, because home is assigned inside a loop and is not
        // effectively final.
        final HomeFragment again = home;
        waitFor(() -> again.xRecyclerView.getAdapter().getItemCount() > 0);
        serverDown();
        pullAndWaitForTheEnd(home.xRecyclerView);
    }

    @Test
    public void innerPagerHandsAVerticalDragBackToItsParent() {
        // A one-element array lets the anonymous ScrollView record the last disallow value from
        // inside its override.
        final boolean[] parentBlocked = {false};
        ScrollView parent = new ScrollView(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                parentBlocked[0] = disallow;
            }
        };
        XSInnerViewPager pager = new XSInnerViewPager(RuntimeEnvironment.getApplication());
        pager.setParentScrollView(parent);
        long t = SystemClock.uptimeMillis();
        // The press stops the parent from intercepting, so the pager gets the gesture first.
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(parentBlocked[0]);
        // A move of 2 px across and 200 px down is mostly vertical, so the pager lets the parent
        // scroll again.
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 52, 250, 0));
        assertFalse(parentBlocked[0]);
    }
}
