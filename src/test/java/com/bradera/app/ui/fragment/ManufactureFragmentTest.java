/*
 * Hosts the merchant list fragment on a short screen. It checks that merchants are ordered by
 * initial, with the Latin-named one placed under its own letter. It checks that pressing the index
 * bar shows the letter hint and scrolls to that letter's first merchant, and that releasing the
 * bar hides the hint. It also checks that a row click and the right icon open the next screens.
 * touch builds the bar events by mapping a letter index to a y position inside the padded bar.
 */
package com.bradera.app.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DirectoryActivity;
import com.bradera.app.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ManufactureFragmentTest extends AppTestBase {

    /** Presses the index bar at the given letter of "A".."Z", "#" (index 0..26) and releases it. */
    private static MotionEvent touch(View bar, int action, int letter) {
        // The bar's height minus its padding is split into 27 equal slots; for a 540 px bar with
        // 20 px padding at each end, gap = 500 / 27 ≈ 18.5 px.
        float gap = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 27f;
        long now = SystemClock.uptimeMillis();
        // y is the middle of the slot: letter 7 gives paddingTop + 7.5 × gap, which with the
        // numbers above is 20 + 138.9 ≈ 158.9 px.
        return MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getPaddingTop() + gap * (letter + 0.5f), 0);
    }

    /** A short screen, so that the list of seven merchants can scroll. */
    @Test
    @Config(qualifiers = "h240dp")
    public void merchantsGroupedByInitialWithIndexBarRowAndSearch() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManufactureFragment fragment = new ManufactureFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("澳美卫浴", "百丽陶瓷", "东晟门窗", "华美灯饰", "金诺五金", "Kohlwin", "顺达厨电"),
                rowTexts(list, R.id.tv_name));

        View bar = view.findViewById(R.id.indexBar);
        TextView hint = (TextView) view.findViewById(R.id.tvSideBarHint);
        // Index 7 is H in A..Z order.
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_DOWN, 7));
        settle(50);
        assertEquals("H", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The list scrolls so that H's first merchant, at position 3, is the first visible row.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_UP, 7));
        assertEquals(View.GONE, hint.getVisibility());

        // Row 5 is the Latin-named merchant, whose id reaches the directory screen as cjid.
        row(list, 5).performClick();
        Intent next = waitForStarted(activity, DirectoryActivity.class);
        assertEquals("m07", next.getStringExtra("cjid"));
        click(view.findViewById(R.id.iv_right));
        waitForStarted(activity, SearchActivity.class);
    }
}
