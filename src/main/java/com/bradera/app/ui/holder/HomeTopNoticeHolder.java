/*
 * Builds a home-screen list row of three fixed-width images and a two-page ViewPager of product
 * tiles with dot indicators below it. The RecyclerView framework calls getLayout and create, then
 * the nested ViewHolder finds its views in initView and fills them in onBindData from a list of
 * HotProductEntity. Items 0 to 3 fill the four tiles of both pages. When a page is selected, items
 * 4 to 7 that exist and have a non-empty logo overwrite tiles. A tile click opens
 * GoodsDetailsActivity with that item's cid under GOODS_ID.
 */
package com.bradera.app.ui.holder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.pager.XSInnerViewPager;
import com.frame.utils.IntentUtil;
import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.GoodsDetailsActivity;
import com.bradera.app.ui.entity.HotProductEntity;
import com.bradera.app.utils.DisplayUtil;
import com.bradera.app.utils.ImgUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTopNoticeHolder extends IViewHolder {
    /**
     * 重写创建方法
     */
    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        // Returns the nested holder, so rows are bound through ViewHolder.initView and onBindData.
        return new ViewHolder(view,adapter);
    }

    /**
     * Sets the view's click listener to open GoodsDetailsActivity with the captured id under
     * GOODS_ID; a view holds one click listener, so a later call on the same tile replaces the
     * earlier target, which is how onPageSelected retargets a tile.
     */
    private void jump(final String id,View view ){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("GOODS_ID",id);
                IntentUtil.redirectToNextActivity(mContext, GoodsDetailsActivity.class,bundle);
            }
        });
    }
    /**
     * Sizes a product image to screen width / 4.3 wide and screen width / 4.2 high, truncated to
     * int, so a 1080-pixel screen gives 251 by 257 pixels, then loads the upload url as a rounded
     * image.
     */
    private void setParam(ImageView imageView,String url){
        ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        // The cast requires mContext to be an Activity; any other context throws
        // ClassCastException here.
        layoutParam.width  = (int) (DisplayUtil.getScreenWidth((Activity) mContext)/4.3);
        layoutParam.height = (int) (DisplayUtil.getScreenWidth((Activity) mContext)/4.2);
        imageView.setLayoutParams ( layoutParam );
        XImageLoaderUtils.loadRoundImage(mContext, ImgUrlUtils.getUploadImgUrl(url),imageView,10);
    }
    /**
     * Sets only the width, to w quarters of the screen; the division happens first in integer
     * arithmetic, so a 1080-pixel screen gives 270 per quarter and w = 2 gives 540.
     */
    private void setParam(View view,int w){
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        layoutParam.width  = (DisplayUtil.getScreenWidth((Activity) mContext)/4*w);
        view.setLayoutParams ( layoutParam );
    }
    /**
     * ViewHolder类
     */
    public class ViewHolder extends XViewHolder<List<HotProductEntity>> {
        protected XSInnerViewPager mXSInnerViewPager;
        protected LinearLayout llDot;
        protected ImageView ivOne;
        protected ImageView ivTwo;
        protected ImageView ivThree;
        private int curIndex = 0;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View mView) {
            mXSInnerViewPager= (XSInnerViewPager) mView.findViewById(R.id.mXSInnerViewPager);
            llDot = (LinearLayout) mView.findViewById(R.id.ll_dot);
            ivOne = (ImageView) mView.findViewById(R.id.iv_one);
            ivTwo = (ImageView) mView.findViewById(R.id.iv_two);
            ivThree = (ImageView) mView.findViewById(R.id.iv_three);
        }

        @Override
        protected void onBindData(final List<HotProductEntity> itemData) {
            // The left image takes half the screen width and the other two a quarter each, on
            // every bind.
            setParam(ivOne,2);
            setParam(ivTwo,1);
            setParam(ivThree,1);
            // On a null or empty list nothing below runs, so the pager and dots keep whatever an
            // earlier bind left in them.
            if(itemData != null && itemData.size() > 0){
                llDot.removeAllViews();
                // The new adapter starts on page 0, whatever page the row showed before.
                curIndex = 0;
                // A new list per bind; each adapter created below keeps a reference to this same
                // list.
                mPagerList = new ArrayList<>();
                // Two passes build two pages with the same content; both show items 0 to 3 until a
                // page change overwrites tiles.
                for(int i = 0; i < 2;i++){
                    // Inflating against the pager without attaching gives the page layout params
                    // suited to it; the adapter attaches the view later in instantiateItem.
                    final View  view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_img, mXSInnerViewPager,false);
                    final ImageView ivXpOne = (ImageView) view.findViewById(R.id.iv_xp_one);
                    final TextView tvXpOne = (TextView) view.findViewById(R.id.tv_xp_one);
                    final ImageView ivXpTwo = (ImageView) view.findViewById(R.id.iv_xp_two);
                    final TextView tvXpTwo = (TextView) view.findViewById(R.id.tv_xp_two);
                    final ImageView ivRemen = (ImageView) view.findViewById(R.id.iv_remen);
                    final TextView tvRemen = (TextView) view.findViewById(R.id.tv_remen);
                    final ImageView ivJx = (ImageView) view.findViewById(R.id.iv_jx);
                    final TextView tvJx = (TextView) view.findViewById(R.id.tv_jx);
                    LinearLayout linOne = (LinearLayout) view.findViewById(R.id.lin_one);
                    LinearLayout linTwo = (LinearLayout) view.findViewById(R.id.lin_two);
                    LinearLayout linThree = (LinearLayout) view.findViewById(R.id.lin_three);
                    // Tile containers get the same half, quarter, quarter widths as the images
                    // above the pager.
                    setParam(linOne,2);
                    setParam(linTwo,1);
                    setParam(linThree,1);
                    // Each slot is filled only if the list reaches its index, so a list of two
                    // items leaves the third and fourth tiles as the layout defines them.
                    if(itemData.size() > 0){
                        setParam(ivXpOne,itemData.get(0).getLogoUrl());
                        tvXpOne.setText(itemData.get(0).getName());
                        jump(itemData.get(0).getCid(),ivXpOne);
                    }
                    if(itemData.size() > 1){
                        setParam(ivXpTwo,itemData.get(1).getLogoUrl());
                        tvXpTwo.setText(itemData.get(1).getName());
                        jump(itemData.get(1).getCid(),ivXpTwo);
                    }
                    if(itemData.size() > 2){
                        setParam(ivRemen,itemData.get(2).getLogoUrl());
                        tvRemen.setText(itemData.get(2).getName());
                        jump(itemData.get(2).getCid(),ivRemen);
                    }
                    if(itemData.size() > 3){
                        setParam(ivJx,itemData.get(3).getLogoUrl());
                        tvJx.setText(itemData.get(3).getName());
                        jump(itemData.get(3).getCid(),ivJx);
                    }
                    mPagerList.add(view);
                    // A new adapter is set on each pass over the list built so far, so after the
                    // second pass the pager holds both pages.
                    mXSInnerViewPager.setAdapter(new ViewPagerAdapter(mPagerList));
                    // One dot is added per pass, so llDot ends with two children; dot 0 is painted
                    // red as the current page.
                    View v = LayoutInflater.from(mContext).inflate(R.layout.layout_dot, null);
                    llDot.addView(v);
                    llDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.circle_red);
                    // The listener set on the second pass replaces the first, so the one kept
                    // captures the second page's tile views and this bind's itemData.
                    mXSInnerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        // Moves the red dot from curIndex to the new position, then loads items 4
                        // to 7 into the matching captured tiles; e.g. with 6 items, a page change
                        // puts items 4 and 5 into the first two tiles and leaves the other two as
                        // they were.
                        @Override
                        public void onPageSelected(int position) {
                            //取消圆点选中
                            llDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.circle_gray);
                            //圆点选中
                            llDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.circle_red);
                            //记录当前位置
                            curIndex = position;
                            if(itemData.size() > 4 && !TextUtils.isEmpty(itemData.get(4).getLogoUrl())){
                                setParam(ivXpOne,itemData.get(4).getLogoUrl());
                                tvXpOne.setText(itemData.get(4).getName());
                                jump(itemData.get(4).getCid(),ivXpOne);
                            }
                            if(itemData.size() > 5  && !TextUtils.isEmpty(itemData.get(5).getLogoUrl())){
                                setParam(ivXpTwo,itemData.get(5).getLogoUrl());
                                tvXpTwo.setText(itemData.get(5).getName());
                                jump(itemData.get(5).getCid(),ivXpTwo);
                            }
                            if(itemData.size() > 6 && !TextUtils.isEmpty(itemData.get(6).getLogoUrl())){
                                setParam(ivRemen,itemData.get(6).getLogoUrl());
                                tvRemen.setText(itemData.get(6).getName());
                                jump(itemData.get(6).getCid(),ivRemen);
                            }

                            if(itemData.size() > 7 && !TextUtils.isEmpty(itemData.get(7).getLogoUrl())){
                                setParam(ivJx,itemData.get(7).getLogoUrl());
                                tvJx.setText(itemData.get(7).getName());
                                jump(itemData.get(7).getCid(),ivJx);
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        }
        /**
         * Pages of the current bind, replaced on each bind and shared by reference with the
         * adapter built from it.
         */
        private List<View> mPagerList;
        /**
         * Serves a fixed list of prebuilt page views instead of inflating a view per position.
         */
        private class ViewPagerAdapter extends PagerAdapter {
            private List<View> mViewList;

            public ViewPagerAdapter(List<View> mViewList) {
                this.mViewList = mViewList;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the page view from the pager without discarding it, so instantiateItem
                // can add the same view back later.
                container.removeView(mViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is returned as the page key, which isViewFromObject matches by
                // identity.
                final View view = mViewList.get(position);
                container.addView(view);
                return mViewList.get(position);
            }

            @Override
            public int getCount() {
                // A null list yields zero pages.
                return mViewList == null ? 0 : mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        }

    }

    /**
     * 重写getLayout方法
     */
    @Override
    public int getLayout() {
        // The row layout that initView searches for the pager, dot container and three images.
        return R.layout.item_home_top_notice;
    }
}
