/*
 * Hosts the discredit list fragment in a bare FragmentActivity and checks its paging: a first page
 * of 20 newest-first rows, a scroll to the end that appends the last 5 of 25, onLoadMore refusing
 * a third page, a row click that opens the details screen with the row's id, and a pull-to-refresh
 * that ends even when the server is down.
 */
package com.bradera.app.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DiscreditDetailsActivity;
import com.frame.weigt.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class DiscreditFragmentTest extends AppTestBase {

    @Test
    public void rowsPagesAndDetails() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscreditFragment fragment = new DiscreditFragment();
        // commitNow attaches the fragment synchronously, so getView already returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final XRecyclerView list = (XRecyclerView) fragment.getView().findViewById(R.id.mRecyclerEntityView);
        waitForRows(list, 20);
        View first = row(list.getRecyclerView(), 0); // newest first
        assertEquals("某建材商行拖欠货款三月未结", ((TextView) first.findViewById(R.id.tv_nameandcontent)).getText().toString());
        assertEquals("2024-06-25", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        // Scrolling far past the end triggers load-more.
        list.getRecyclerView().scrollBy(0, 100000); // to the end: page 2 with the last 5
        waitForRows(list, 25);
        // Row 0 is unchanged after the append, so page 2 was added at the end.
        assertEquals("2024-06-25", ((TextView) row(list.getRecyclerView(), 0).findViewById(R.id.tv_time)).getText().toString());
        assertFalse(fragment.onLoadMore()); // no page 3
        // The settle checks that no late request adds rows after the refusal.
        settle(300);
        assertEquals(25, list.getAdapter().getItemCount());

        first.performClick();
        // The first row's id reaches the details screen as the "did" extra.
        assertEquals("d01", waitForStarted(activity, DiscreditDetailsActivity.class).getStringExtra("did"));

        serverDown();
        pullAndWaitForTheEnd(list);
    }
}
