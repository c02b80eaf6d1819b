package com.bradera.app.ui.pinyinlistthree;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header rows before its rows. Each header is a layout and a model,
 * bound by the subclass in onBindHeaderHolder.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of headers are this plus the header's index, away from the inner adapter's. */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<Integer> mHeaderLayouts = new ArrayList<>();
    private final List<Object> mHeaderModels = new ArrayList<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
    }

    /** Adds a header row of the given layout, bound with model. */
    public void addHeaderView(int layoutId, Object model) {
        // Layouts and models are appended together, so the same index finds both. Headers added
        // after the adapter is set need a notify call to appear.
        mHeaderLayouts.add(layoutId);
        mHeaderModels.add(model);
    }

    public int getHeaderViewCount() {
        return mHeaderLayouts.size();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Header 0 gets type 1000000 and header 2 gets 1000002, so onCreateViewHolder can
            // recover the layout from the type.
            return BASE_ITEM_TYPE_HEADER + position;
        }
        // With 2 headers, list position 5 is inner row 3.
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerPos = viewType - BASE_ITEM_TYPE_HEADER;
        // An inner view type falling in 1000000 up to 1000000 plus the header count would be taken
        // for a header.
        if (headerPos >= 0 && headerPos < getHeaderViewCount()) {
            return ViewHolder.get(parent.getContext(), parent, mHeaderLayouts.get(headerPos));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header holders come only from ViewHolder.get above, so this cast holds.
            onBindHeaderHolder((ViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderModels.get(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object model);
}
