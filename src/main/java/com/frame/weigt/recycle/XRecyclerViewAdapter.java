package com.frame.weigt.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned adapter: every bindHolder() call adds the next section (0, 1, 2...), shown in that
 * order, each with its own rows. The view type of a row is its section index.
 */
public class XRecyclerViewAdapter extends RecyclerView.Adapter<XViewHolder> {

    /**
     * mHolders and mSections share the same index, and that index is the section number and view
     * type.
     */
    private final List<IViewHolder> mHolders = new ArrayList<>();

    private final List<List<Object>> mSections = new ArrayList<>();

    /**
     * Adds a section for the given holder; its index is the number of sections bound before.
     */
    public void bindHolder(IViewHolder holder) {
        mHolders.add(holder);
        mSections.add(new ArrayList<Object>());
        // The new section is empty, so the row count does not change.
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows of a section; null empties it.
     */
    public void setData(int section, List data) {
        // The section must already be bound, or get() throws IndexOutOfBoundsException.
        List<Object> rows = mSections.get(section);
        rows.clear();
        if (data != null) {
            // The rows are copied, so later changes to data are not seen until the next set.
            rows.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the section a single row holding data; null empties it.
     */
    public void setData(int section, Object data) {
        List<Object> rows = mSections.get(section);
        rows.clear();
        if (data != null) {
            rows.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows to the end of a section.
     */
    public void addDataAll(int section, List data) {
        // Null or empty input changes nothing and sends no notification.
        if (data == null || data.isEmpty()) {
            return;
        }
        mSections.get(section).addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<Object> rows : mSections) {
            count += rows.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the sections in order. With sizes [2, 3], position 3 falls in section 1.
        for (int i = 0; i < mSections.size(); i++) {
            int size = mSections.get(i).size();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        // Reached only for positions at or beyond getItemCount().
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * Row data at an adapter position, counted over all sections.
     */
    private Object getItem(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            List<Object> rows = mSections.get(i);
            if (position < rows.size()) {
                // With sizes [2, 3], position 3 returns row 1 of section 1.
                return rows.get(position);
            }
            position -= rows.size();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = mHolders.get(viewType);
        holder.mContext = parent.getContext();
        // attachToRoot is false because the RecyclerView adds the row itself. The parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(holder.getLayout(), parent, false);
        return holder.create(itemView, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        // The holder receives the row as an Object, so its expected type must match the section's
        // rows.
        holder.onBindData(getItem(position));
    }
}
