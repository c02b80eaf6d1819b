package com.frame.weigt.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of XRecyclerView.
 */
public class XRefreshLayout extends SwipeRefreshLayout {

    public XRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this two-argument constructor; the one-argument form is for layouts
     * made in code.
     */
    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callbacks of XRecyclerView.
     */
    public interface PullLoadMoreListener {

        /**
         * The list was pulled down: reload from the first page.
         */
        void onRefresh();

        /**
         * The end of the list was reached.
         *
         * @return true if a next page is being loaded, false if there are no more pages
         */
        boolean onLoadMore();
    }
}
