/*
 * Shows one series per row of a RecyclerView list built on IViewHolder. create wraps each inflated
 * item_directory view in the inner ViewHolder. initView looks up the row and its label once per
 * holder, and onBindData fills and wires them for each item as rows are reused.
 */
package com.bradera.app.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.entity.ManufactureXiLieBean;
import com.bradera.app.ui.entity.PinPaiEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Series row of a manufacturer's directory. A tap posts a PinPaiEntity with the series name;
 * DirectoryActivity.onDataSynEvent opens the brands dialog or the goods list from it.
 */
public class DirectoryGoodsListHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_directory;
    }

    /**
     * The views are fields, so the findViewById lookups run once per holder, not on every bind.
     */
    public class ViewHolder extends XViewHolder<ManufactureXiLieBean.DataBean.SeriesBean> {
        RelativeLayout rl_item;
        TextView tv_muluname;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            tv_muluname = (TextView) view.findViewById(R.id.tv_muluname);
        }

        /**
         * itemData is final so the click listener can read it. The listener is replaced on every
         * bind, so a recycled row always posts the name of the series it now shows.
         */
        @Override
        protected void onBindData(final ManufactureXiLieBean.DataBean.SeriesBean itemData) {
            tv_muluname.setText(itemData.getName());
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event carries only the name, so subscribers must find the series by
                    // name, and two series with the same name cannot be told apart.
                    EventBus.getDefault().post(new PinPaiEntity(itemData.getName()));
                }
            });
        }
    }
}
