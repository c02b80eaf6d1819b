/*
 * Binds one brand tile: a rounded image, the brand name, and a tap that opens GoodsListActivity.
 * The intent carries the brand name as "ppm", together with the cjid and xlname given to the
 * constructor. Because those two values belong to the holder and not to the item, every row it
 * creates sends the same cjid and xlname, and only "ppm" differs per row.
 */
package com.bradera.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.GoodsListActivity;
import com.bradera.app.ui.entity.ManufactureXiLieBean;
import com.bradera.app.utils.ImgUrlUtils;

public class PinPaiListHolder extends IViewHolder {

    /**
     * Set once in the constructor and read in each row's click listener; no item overrides them.
     */
    String cjid;
    String xlname;

    public PinPaiListHolder(String cjid, String xlname) {
        this.cjid = cjid;
        this.xlname = xlname;
    }

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_pinpai;
    }


    public class ViewHolder extends XViewHolder<ManufactureXiLieBean.DataBean.SeriesBean.BrandsBean> {
        TextView tv_muluname;
        ImageView iv_tupian;
        RelativeLayout rl_item;
        View v_xian;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            tv_muluname = (TextView) view.findViewById(R.id.tv_muluname);
            iv_tupian = (ImageView) view.findViewById(R.id.iv_tupian);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            v_xian = view.findViewById(R.id.v_xian);
        }

        @Override
        protected void onBindData(final ManufactureXiLieBean.DataBean.SeriesBean.BrandsBean itemData) {
            // Corner radius of 10 dp.
            XImageLoaderUtils.loadRoundImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getUrl()), iv_tupian, 10);
            tv_muluname.setText(itemData.getName());

            // The listener is replaced on each bind, so a recycled tile opens the goods list for
            // the brand it currently shows.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    // Only the brand name is taken from the item; the other two extras come from
                    // the outer holder.
                    intent.putExtra("ppm", itemData.getName());
                    intent.putExtra("cjid", cjid);
                    intent.putExtra("xlname", xlname);
                    mContext.startActivity(intent);
                }
            });


        }
    }

}
