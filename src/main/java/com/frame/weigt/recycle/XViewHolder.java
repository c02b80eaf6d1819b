package com.frame.weigt.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base row holder: initView(itemView) runs once from the constructor, onBindData(T) on every bind.
 */
public abstract class XViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    protected RecyclerView.Adapter mAdapter;

    public XViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        // Set before initView, so subclasses can use mContext there.
        mContext = itemView.getContext();
        mAdapter = adapter;
        // initView runs inside the base constructor, before any subclass field initializers, so
        // fields given values at their declaration are still unset there.
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    protected abstract void onBindData(T itemData);
}
