/*
 * Renders one news entry (NewsEntity.ListBean) on the home page as an item_home_list row with its
 * title and a rounded image. Tapping the row opens NewsInfoActivity and passes both the title and
 * the did in a Bundle.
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
import com.bradera.app.ui.activity.NewsInfoActivity;
import com.bradera.app.ui.entity.NewsEntity;
import com.bradera.app.utils.ImgUrlUtils;

/**
 * 首页资讯栏目适配器
 */
public class HomeListHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_home_list;
    }

    /**
     * Typed to the nested ListBean, so each adapter item is a single news entry.
     */
    public class ViewHolder extends XViewHolder<NewsEntity.ListBean> {
        protected TextView tvTitle;
        private ImageView ivNewsImg;
        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            ivNewsImg = (ImageView)itemView.findViewById(R.id.iv_news_img);
        }

        @Override
        protected void onBindData(NewsEntity.ListBean itemData) {
            tvTitle.setText(itemData.getTitle());
            // The image goes through loadRoundImage with a corner radius of 10; XImageLoaderUtils
            // decides how that number is applied.
            XImageLoaderUtils.loadRoundImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), ivNewsImg,10);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both extras come from the itemData captured at bind time, under the keys
                    // "title" and "did".
                    Bundle bundle = new Bundle();
                    bundle.putString("title", itemData.getTitle());
                    bundle.putString("did", itemData.getDid());
                    IntentUtil.redirectToNextActivity(mContext, NewsInfoActivity.class, bundle);
                }
            });
        }
    }
}
