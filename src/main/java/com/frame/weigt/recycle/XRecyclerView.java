package com.frame.weigt.recycle;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView inside pull-to-refresh (XRefreshLayout), with load-more when the list is scrolled
 * to its end. Both are reported to the PullLoadMoreListener; setPullLoadMoreCompleted() ends either.
 * Pull-to-refresh is off until a listener is set. The children are built in code.
 */
public class XRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    private XRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private XRecyclerViewAdapter mAdapter;

    /**
     * "正在加载..." row shown at the bottom while a next page is loading.
     */
    private LinearLayout mFooterView;

    private XRefreshLayout.PullLoadMoreListener mListener;

    private boolean mLoadingMore;

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRefreshLayout = new XRefreshLayout(context);
        // Refresh stays disabled until setOnPullLoadMoreListener gets a non-null listener.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new XRecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a real downward scroll asks for more, not the (0, 0) call after a layout.
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The refresh layout is added before the footer, so the footer draws over the list's
        // bottom edge instead of pushing rows up.
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = dp(8);
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        // The mostly opaque white lets the covered row show through slightly.
        mFooterView.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        ProgressBar progressBar = new ProgressBar(context);
        mFooterView.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(padding, 0, 0, 0);
        mFooterView.addView(textView);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private int dp(int value) {
        // For example, 8 dp at density 3 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * True when the last row is visible.
     */
    private boolean isAtEnd() {
        // An empty list never counts as at the end, so it never asks for more.
        int count = mAdapter.getItemCount();
        if (count == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // For example, with 20 rows, position 19 being visible means at the end.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1;
        }
        // Other layout managers are at the end when the list cannot scroll further down.
        return !mRecyclerView.canScrollVertically(1);
    }

    private void loadMore() {
        // Load-more is skipped without a listener, while one is already loading, or during a
        // refresh.
        if (mListener == null || mLoadingMore || mRefreshLayout.isRefreshing()) {
            return;
        }
        // The flag is set before the listener runs, so further scroll events cannot start a second
        // load.
        mLoadingMore = true;
        mFooterView.setVisibility(VISIBLE);
        // false: no more pages, nothing is loading.
        if (!mListener.onLoadMore()) {
            mLoadingMore = false;
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * Called by the pull-to-refresh gesture; a load-more in progress is dropped.
     */
    @Override
    public void onRefresh() {
        // Clears the load-more state so a new load-more can start once the refresh ends.
        mLoadingMore = false;
        mFooterView.setVisibility(GONE);
        if (mListener != null) {
            mListener.onRefresh();
        } else {
            // Without a listener, the spinner is stopped at once.
            mRefreshLayout.setRefreshing(false);
        }
    }

    public XRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Sets the listener and turns pull-to-refresh on (off for null).
     */
    public void setOnPullLoadMoreListener(XRefreshLayout.PullLoadMoreListener listener) {
        mListener = listener;
        mRefreshLayout.setEnabled(listener != null);
    }

    /**
     * Ends the refresh or load-more in progress.
     */
    public void setPullLoadMoreCompleted() {
        // Safe to call whichever of the two was running, or when neither was.
        mRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
        mFooterView.setVisibility(GONE);
    }
}
