/*
 * Shows the home-page advertisement carousel as a single list row whose item is a whole
 * List<AdvEntity>. initView finds the XSlidingPlayView, starts playback and sets the page
 * indicator drawables and their centring. onBindData clears the carousel and adds one
 * center-cropped ImageView per entity through addImage.
 */
package com.bradera.app.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.pager.XSlidingPlayView;
import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.entity.AdvEntity;
import com.bradera.app.utils.ImgUrlUtils;

import java.util.List;

/**
 * 首页轮播广告条
 */
public class HomeTopAdvHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_home_top;
    }

    public class ViewHolder extends XViewHolder<List<AdvEntity>> {

        protected XSlidingPlayView mXSlidingPlayView;

        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            mXSlidingPlayView = (XSlidingPlayView)itemView.findViewById(R.id.xSlidingPlayView);
            // Playback is started once per holder, before any images exist; onBindData only swaps
            // the child views.
            mXSlidingPlayView.startPlay();
            mXSlidingPlayView.setNavPageResources(R.drawable.circle_gray_adv, R.drawable.circle_gray_low_adv);
            mXSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
        }

        @Override
        protected void onBindData(List<AdvEntity> entities) {
            // Clearing first keeps repeated binds from stacking duplicate images; an empty list
            // leaves the carousel with no pages.
            mXSlidingPlayView.removeAllViews();
            for (int i = 0; i < entities.size(); i++) {
                addImage(entities.get(i).getImageUrl(),mXSlidingPlayView);
            }
        }
    }

    /**
     * 翻滚显示的图片
     */
    private void addImage(String url,XSlidingPlayView slidingPlayView) {
        // addImage belongs to the outer class and takes mContext from there, not from the row's
        // ViewHolder; each image is sized to fill the carousel and cropped to it.
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XImageLoaderUtils.load(mContext, ImgUrlUtils.getUploadImgUrl(url), imageView);
        slidingPlayView.addView(imageView);
    }
}
