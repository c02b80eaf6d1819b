/*
 * Robolectric tests of the goods search screen. Each test signs in a fresh user, builds the
 * activity and waits for the list adapter to fill before it checks the count label, the row titles
 * and the no-result notice. The first test passes a keyword in the "info" extra and checks the
 * five matching rows in order. The second test starts without a keyword and walks through paging
 * over all goods, an empty-keyword refusal, a new keyword that restarts at page 1, and a search
 * with no results that swaps the list for the notice and back again.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class SearchGoodsActivityTest extends AppTestBase {

    @Test
    public void prefilledKeywordListsMatchingGoods() {
        signInNewUser("搜货甲");
        Intent intent = new Intent().putExtra("info", "百丽");
        // setup() runs create, start and resume, so the search for the extra's keyword has begun
        // by the time get() returns; the adapter may still be empty, which is why the wait
        // follows.
        final SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup().get();
        final XRecyclerView list = (XRecyclerView) a.findViewById(R.id.mRecyclerEntityView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("百丽", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        // The label shows the server's total as text, here the five goods that the keyword
        // matches.
        assertEquals("5", text(a, R.id.tv_list_num));
        assertEquals(Arrays.asList("编号：BL-P801", "编号：BL-P802", "编号：BL-F601", "编号：BL-F301", "编号：BL-P751"),
                rowTexts(list.getRecyclerView(), R.id.tv_title));
        // bargains g07 and g10 carry the tag
        assertEquals(View.VISIBLE, row(list.getRecyclerView(), 1).findViewById(R.id.iv_tag_price).getVisibility());
        // Row 0 has no tag, so the tag follows each row's own goods rather than being shown for
        // the whole list.
        assertEquals(View.GONE, row(list.getRecyclerView(), 0).findViewById(R.id.iv_tag_price).getVisibility());
        // The no-result notice stays hidden while rows exist.
        assertEquals(View.GONE, a.findViewById(R.id.ll_xianguang).getVisibility());
    }

    @Test
    public void pagingEmptyKeywordRefusedAndNoResultsShowTheNotice() {
        signInNewUser("搜货乙");
        // No extra this time, so the first load lists every goods item.
        final SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        final XRecyclerView list = (XRecyclerView) a.findViewById(R.id.mRecyclerEntityView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // 25 goods: page 1 holds 20, load-more appends the last 5 and then stops
        assertEquals("25", text(a, R.id.tv_list_num));
        // The label reads 25 while the adapter holds 20, so the label is the server total and not
        // the row count.
        assertEquals(20, list.getAdapter().getItemCount());
        // a failed pull ends; a failed next page is told, and asked for again
        failedPullAndPageThenRetry(list, a, 25);
        // Once the last five are loaded, onLoadMore returns false and requests nothing further.
        assertFalse(a.onLoadMore());
        // The field is still empty here, so confirming brings a toast instead of a search.
        click(a.findViewById(R.id.tv_queding));
        waitForToast("请输入内容");
        // a new keyword after a load-more starts from page 1
        ((EditText) a.findViewById(R.id.et_search)).setText("百丽");
        click(a.findViewById(R.id.tv_queding));
        // Five rows rather than 25 plus five shows that the new keyword replaced the list instead
        // of appending to it.
        waitForRows(list, 5);

        ((EditText) a.findViewById(R.id.et_search)).setText("没有这种货");
        click(a.findViewById(R.id.tv_queding));
        // The wait is on the notice, not the adapter, because an empty result leaves the adapter
        // with nothing to count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.ll_xianguang).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("0", text(a, R.id.tv_list_num));
        // The list itself is hidden, not just emptied, while the notice shows.
        assertEquals(View.GONE, list.getVisibility());
        // results hide the notice again
        ((EditText) a.findViewById(R.id.et_search)).setText("百丽");
        click(a.findViewById(R.id.tv_queding));
        // Waits for the list to become visible again, the sign that the result set is no longer
        // empty.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_xianguang).getVisibility());
    }
}
