/*
 * Tests SearchActivity's merchant search. The list starts with all seven merchants, and a keyword
 * narrows it and updates the count label. A row opens DirectoryActivity with the merchant's
 * "cjid". An empty keyword is refused by the confirm button but lists everything when sent from
 * the keyboard's search action. A keyword that matches no merchant empties the list.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.*;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void keywordListsMatchingMerchantsAndARowOpensItsPage() {
        signInNewUser("搜厂甲");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        XRecyclerView list = (XRecyclerView) a.findViewById(R.id.mRecyclerEntityView);
        waitForRows(list, 7);
        ((EditText) a.findViewById(R.id.et_search)).setText("kohl");
        click(a.findViewById(R.id.tv_queding));
        waitForRows(list, 1);
        assertEquals("1", text(a, R.id.tv_list_num));
        // The lower-case keyword matches a title that starts with a capital letter, so the match
        // ignores case.
        assertEquals(Arrays.asList("Kohlwin"), rowTexts(list.getRecyclerView(), R.id.tv_title));
        assertEquals(Arrays.asList("上海市浦东新区"), rowTexts(list.getRecyclerView(), R.id.tv_factory));

        // Clicking the row's ll_item opens that merchant's page; m07 is its id.
        click(list.getRecyclerView().getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_item));
        Intent intent = waitForStarted(a, DirectoryActivity.class);
        assertEquals("m07", intent.getStringExtra("cjid"));
    }

    @Test
    public void emptyKeywordRefusedOnConfirmButListsAllOnEditorAction() {
        signInNewUser("搜厂乙");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        XRecyclerView list = (XRecyclerView) a.findViewById(R.id.mRecyclerEntityView);
        EditText box = (EditText) a.findViewById(R.id.et_search);
        waitForRows(list, 7);
        box.setText("kohl");
        // onEditorAction with IME_ACTION_SEARCH runs the same search as the confirm button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 1);

        box.setText("");
        click(a.findViewById(R.id.tv_queding));
        waitForToast("请输入搜索内容");
        // The refused search leaves the earlier one-row result in place.
        assertEquals(1, list.getAdapter().getItemCount());

        // The keyboard action accepts the empty box and lists all seven merchants.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 7);
        assertEquals("7", text(a, R.id.tv_list_num));

        // a keyword that no merchant has empties the list, and a pull on it ends
        box.setText("没有这家");
        click(a.findViewById(R.id.tv_queding));
        waitForRows(list, 0);
        pullAndWaitForTheEnd(list);
    }
}
