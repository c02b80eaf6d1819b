/*
 * Binds one GoodListNewBean product into an item_goods row. The row shows the image, the number,
 * the spec, the price after a ¥ sign, and the browse count shortened by StringUtils.toMillion. Two
 * integer flags choose the icons: collect picks the collection image and bargain decides whether
 * the special-price badge shows. Tapping the row opens GoodsDetailsActivity with the item's cid
 * under GOODS_ID.
 */
package com.bradera.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.GoodsDetailsActivity;
import com.bradera.app.ui.entity.GoodListNewBean;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.StringUtils;

public class GoodsListHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_goods;
    }

    public class ViewHolder extends XViewHolder<GoodListNewBean> {
        private TextView tv_bh;
        private TextView tv_guige;
        private TextView tv_shoppingcar_count;
        private TextView tv_lll;
        private ImageView iv_dish_img;
        private ImageView iv_tejia;
        private ImageView iv_zan;

        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            tv_bh = (TextView)itemView.findViewById(R.id.tv_bh);
            tv_guige= (TextView)itemView.findViewById(R.id.tv_guige);
            tv_shoppingcar_count= (TextView)itemView.findViewById(R.id.tv_shoppingcar_count);
            tv_lll= (TextView)itemView.findViewById(R.id.tv_lll);
            iv_dish_img= (ImageView)itemView.findViewById(R.id.iv_dish_img);
            iv_tejia= (ImageView)itemView.findViewById(R.id.iv_tejia);
            iv_zan= (ImageView)itemView.findViewById(R.id.iv_zan);
        }
        @Override
        protected void onBindData(GoodListNewBean itemData) {
                XImageLoaderUtils.loadFitImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), iv_dish_img);
                // The label text is joined inline to the raw values with full-width colons rather
                // than taken from string resources.
                tv_bh.setText("编号："+itemData.getIden());
                tv_guige.setText("规格："+itemData.getSpec());
                // The price is shown unformatted after the ¥ sign, unlike CollectHolder, which
                // passes it through StringUtils.formatPriceTo.
                tv_shoppingcar_count.setText("¥"+itemData.getPrice());
                tv_lll.setText(StringUtils.toMillion(itemData.getBrowseNumber()));
                //收藏
                if(itemData.getCollect()==1){
                    // A collect value of exactly 1 selects ic_collection_n, and every other value,
                    // including 0, selects ic_collection_p.
                    iv_zan.setImageResource(R.mipmap.ic_collection_n);

                }else{
                    iv_zan.setImageResource(R.mipmap.ic_collection_p);
                }
                //特价
                if(itemData.getBargain()==2){
                    // Only a bargain value of 2 shows the badge. Both branches set the visibility,
                    // so a recycled row never keeps the badge from an earlier item.
                    iv_tejia.setVisibility(View.VISIBLE);
                }else{
                    iv_tejia.setVisibility(View.GONE);
                }
            // The listener captures this bind's itemData and is replaced on rebind, so a tap
            // always opens the product the row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳转到详情
                    Bundle bundle = new Bundle();
                    bundle.putString("GOODS_ID",itemData.getCid());
                    IntentUtil.redirectToNextActivity(mContext, GoodsDetailsActivity.class,bundle);
                }
            });
        }
    }
}
