/*
 * Lists manufacturers by name in item_city rows of the index list. setDatas supplies the CityBean
 * list, and onBindViewHolder writes each name through the caching ViewHolder and makes a tap start
 * DirectoryActivity.
 */
package com.bradera.app.ui.pinyinlistthree;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.app.R;
import com.bradera.app.ui.activity.DirectoryActivity;

import java.util.List;

/**
 * Manufacturer rows of the index list; tapping one opens its directory (extra "cjid" = its id).
 */
public class CityAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final Context mContext;
    private List<CityBean> mDatas;

    public CityAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns this for chaining and does not notify the list, so the caller must refresh the list
     * after replacing the data.
     */
    public CityAdapter setDatas(List<CityBean> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.get(mContext, parent, R.layout.item_city);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mDatas directly; when this adapter is wrapped,
        // HeaderRecyclerAndFooterWrapperAdapter subtracts the header count before delegating.
        final CityBean cityBean = mDatas.get(position);
        holder.setText(R.id.tv_name, cityBean.getCity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DirectoryActivity.class);
                // cityid is a String, so DirectoryActivity must read the cjid extra as a string.
                intent.putExtra("cjid", cityBean.getCityid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows before setDatas is called.
        return mDatas == null ? 0 : mDatas.size();
    }
}
