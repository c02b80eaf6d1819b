/*
 * Drives GoodsListActivity under Robolectric against the test server and checks its paging. The
 * first load fills 20 rows. onLoadMore appends the next page and returns false once every row is
 * loaded. A pause and resume brings the list back to page one. Because setup() runs both onCreate
 * and onResume, each test first waits for 20 rows and then settles before paging.
 */
package com.bradera.app.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GoodsListActivityTest extends AppTestBase {

    /** 25 goods unfiltered: page 1 of 20, page 2 appended, then no more pages. */
    @Test
    public void loadMoreAppendsSecondPageThenStopsAtTheLast() {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        final RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.mRecyclerEntityView)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        settle(300); // onCreate and onResume each load page 1
        assertEquals(20, list.getAdapter().getItemCount());

        // With 25 goods at 20 per page, the second page holds rows 21 to 25, so the count goes
        // from 20 to 25. Indexes 20 and 24 are that page's first and last rows.
        assertTrue(activity.onLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        List<String> rows = rowTexts(list, R.id.tv_bh);
        assertEquals("编号：AM-T101", rows.get(0));
        assertEquals("编号：DS-D201", rows.get(11));
        assertEquals("编号：SD-Y901", rows.get(20));
        assertEquals("编号：KW-W050", rows.get(24));
        // false means no further page exists; the settle and count check then show the list stays
        // at 25.
        assertFalse(activity.onLoadMore());
        settle(200);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void returningReloadsFromTheFirstPageAndAFailedPullEnds() {
        ActivityController<GoodsListActivity> c = Robolectric.buildActivity(GoodsListActivity.class).setup();
        XRecyclerView list = (XRecyclerView) c.get().findViewById(R.id.mRecyclerEntityView);
        waitForRows(list, 20);
        settle(300);
        assertTrue(c.get().onLoadMore());
        waitForRows(list, 25);
        // Running onResume again reloads page one, so the five appended rows are dropped and the
        // count is back to 20.
        c.pause().resume();
        settle(500);
        assertEquals(20, list.getAdapter().getItemCount());

        // With the server down, a pull-to-refresh must still reach its end state.
        serverDown();
        pullAndWaitForTheEnd(list);
    }
}
