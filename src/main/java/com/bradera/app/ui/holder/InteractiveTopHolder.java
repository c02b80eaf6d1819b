/*
 * Binds a row whose only content is a nested vertical RecyclerView. Each bind builds a new
 * ImgRecycleAdapter from itemData.getData().getIds() and sets it on the list, while the layout
 * manager is set once in initView.
 */
package com.bradera.app.ui.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.entity.PersonEntity;

public class InteractiveTopHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_interactive_top;
    }

    public class ViewHolder extends XViewHolder<PersonEntity> {
        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        protected RecyclerView recycler;
        private ImgRecycleAdapter recycleAdapter;

        @Override
        protected void initView(View view) {
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
            // The layout manager is set here and not in onBindData, so a rebind only swaps the
            // adapter.
            recycler.setLayoutManager(new LinearLayoutManager(mContext));
        }

        @Override
        protected void onBindData(PersonEntity itemData) {
            recycleAdapter = new ImgRecycleAdapter(mContext, itemData.getData().getIds());
            recycler.setAdapter(recycleAdapter);
        }
    }
}
