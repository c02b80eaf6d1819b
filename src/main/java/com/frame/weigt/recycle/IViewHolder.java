package com.frame.weigt.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Describes one section of an XRecyclerViewAdapter: the item layout and the factory of its
 * XViewHolder. The adapter sets mContext (the RecyclerView's context) before create() is called.
 */
public abstract class IViewHolder {

    /**
     * Set by the adapter in onCreateViewHolder just before create(), and overwritten on each call.
     * getLayout() is inflated with the RecyclerView as parent.
     */
    protected Context mContext;

    /**
     * Layout resource inflated for every row of this section.
     */
    public abstract int getLayout();

    /**
     * Builds the view holder around the inflated item view.
     */
    protected abstract XViewHolder create(View itemView, RecyclerView.Adapter adapter);
}
