/*
 * Shows one record from a list of discredited enterprises (ShiXinBean rows) in an item_discredit
 * row: a logo image, the title, and the creation time formatted by TimeUtils.toNYR. Tapping the
 * row's container opens DiscreditDetailsActivity with the record's did as the "did" extra.
 */
package com.bradera.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DiscreditDetailsActivity;
import com.bradera.app.ui.entity.ShiXinBean;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.TimeUtils;

/**
 * 失信企业
 */
public class DiscreditHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_discredit;
    }
    /**
     * The holder is typed to the nested RowsBean, so the adapter must supply individual rows
     * rather than the whole ShiXinBean response.
     */
    public class ViewHolder extends XViewHolder<ShiXinBean.DataBean.RowsBean> {
        ImageView iv_tupian;
        TextView tv_nameandcontent;
        TextView tv_time;
        LinearLayout ll_item;

        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            iv_tupian = (ImageView)itemView.findViewById(R.id.iv_tupian);
            tv_nameandcontent = (TextView)itemView.findViewById(R.id.tv_nameandcontent);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            ll_item = (LinearLayout)itemView.findViewById(R.id.ll_item);
        }

        @Override
        protected void onBindData(ShiXinBean.DataBean.RowsBean itemData) {
            // ImgUrlUtils turns the stored logo path into a full address before the image is
            // loaded.
            XImageLoaderUtils.loadFitImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), iv_tupian);
            tv_nameandcontent.setText(itemData.getTitle());
            // createAt is shown only after TimeUtils.toNYR formats it; the raw value never reaches
            // the view.
            tv_time.setText(TimeUtils.toNYR(itemData.getCreateAt()));
            //点击查看详情
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DiscreditDetailsActivity.class);
                    intent.putExtra("did",itemData.getDid());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
