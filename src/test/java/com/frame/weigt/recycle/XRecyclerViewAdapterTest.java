/*
 * Checks that XRecyclerViewAdapter lays out rows section by section, in the order holders were
 * bound rather than the order data arrives. Each section's view type equals its bind index.
 * setData replaces a section's data with a list, a single item or null, and addDataAll appends to
 * it.
 */
package com.frame.weigt.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class XRecyclerViewAdapterTest extends AppTestBase {

    /** A section whose rows show their string after the section's prefix. */
    private static class Prefixed extends IViewHolder {
        private final String prefix;

        Prefixed(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public int getLayout() {
            return R.layout.item_city;
        }

        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new XViewHolder<String>(itemView, adapter) {
                @Override
                protected void initView(View itemView) {
                }

                @Override
                protected void onBindData(String itemData) {
                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(prefix + itemData);
                }
            };
        }
    }

    @Test
    public void sectionsKeepBindOrderAndSetDataReplacesWhileAddDataAllAppends() {
        // The adapter is taken from an XRecyclerView built on the Application context, without an
        // Activity or a window.
        XRecyclerView view = new XRecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView list = view.getRecyclerView();
        XRecyclerViewAdapter adapter = view.getAdapter();
        final int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.bindHolder(new Prefixed("A:"));
        adapter.bindHolder(new Prefixed("B:"));

        adapter.setData(1, Arrays.asList("x", "y"));
        // Section 1 gets its data before section 0, yet section 0's row still comes first; a
        // single item makes a one-row section.
        adapter.setData(0, "one");
        assertEquals(Arrays.asList("A:one", "B:x", "B:y"), rowTexts(list, R.id.tv_name));
        assertEquals(Arrays.asList(0, 1, 1), types(adapter));

        adapter.setData(0, Arrays.asList("p", "q"));
        adapter.addDataAll(0, Collections.singletonList("r"));
        adapter.addDataAll(1, Collections.singletonList("z"));
        adapter.addDataAll(1, Collections.emptyList());
        assertEquals(Arrays.asList("A:p", "A:q", "A:r", "B:x", "B:y", "B:z"), rowTexts(list, R.id.tv_name));
        assertEquals(Arrays.asList(0, 0, 0, 1, 1, 1), types(adapter));

        // A null list empties section 0, and a single item replaces section 1's three rows,
        // leaving one row in all.
        adapter.setData(0, (List) null);
        adapter.setData(1, "w");
        assertEquals(Collections.singletonList("B:w"), rowTexts(list, R.id.tv_name));
        // 2 bindHolder calls, 5 setData calls and 2 non-empty addDataAll calls give 9 onChanged
        // notifications.
        assertEquals(9, changes[0]); // every change but the empty append
    }

    /**
     * Lists the view type at each adapter position in order, for example [0, 1, 1] for one A row
     * followed by two B rows.
     */
    private static List<Integer> types(XRecyclerViewAdapter adapter) {
        Integer[] types = new Integer[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return Arrays.asList(types);
    }
}
