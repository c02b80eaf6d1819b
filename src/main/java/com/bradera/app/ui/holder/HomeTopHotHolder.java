/*
 * Shows hot categories on the home page as a paged grid. The row's item is a
 * List<HotBusinessEntity> cut into pages of eight, each page a GridView inside an
 * XSInnerViewPager, with one dot per page in llDot. onBindData builds every page view up front and
 * hands them to ViewPagerAdapter, which only attaches and detaches those prebuilt views. Each
 * GridViewAdapter shares the full list and maps its local position to a global index using its
 * page number and the page size. Selecting a page moves the red dot; tapping a cell opens
 * DirectoryActivity with the entity's mid as "cjid".
 */
package com.bradera.app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.pager.XSInnerViewPager;
import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DirectoryActivity;
import com.bradera.app.ui.entity.HotBusinessEntity;
import com.bradera.app.utils.ImgUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门分类适配器
 */
public class HomeTopHotHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_home_top_hot;
    }

    public class ViewHolder extends XViewHolder<List<HotBusinessEntity>> {
        protected XSInnerViewPager viewpagerLb;
        protected LinearLayout llDot;

        private List<View> mPagerList;
        /**
         * This is both the divisor for pageCount and the slice size passed to each
         * GridViewAdapter, so changing it changes the page count and the cells per page together.
         */
        private int pageSize = 8; // 每页显示的个数
        private int pageCount; //总页数
        /**
         * This is the index of the page whose dot is red. onPageSelected greys that dot before
         * colouring the new one, so it must match the pager's current page.
         */
        private int curIndex = 0; // 当前位置

        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            viewpagerLb = (XSInnerViewPager)itemView.findViewById(R.id.viewpager_lb);
            llDot = (LinearLayout)itemView.findViewById(R.id.ll_dot);
        }

        @Override
        protected void onBindData(final List<HotBusinessEntity> entities) {
            // A null or empty list returns before anything is rebuilt, leaving the row as last
            // bound; this also keeps getChildAt(0) below from running on an empty dot row.
            if(null == entities || entities.size() <= 0)return;
            // 计算总页数
            pageCount = (int) Math.ceil(entities.size() * 1.0 / pageSize);
            mPagerList = new ArrayList<View>();
            mPagerList.clear();
            // Old dots are removed because the dot row is rebuilt from pageCount on every bind.
            llDot.removeAllViews();
            // One GridView is built per page. With 17 entities pageCount is ceil(17 / 8.0) = 3, so
            // pages 0, 1 and 2 are created.
            for (int i = 0; i < pageCount; i++) {
                // 每个页面都是inflate出一个新实例
                final GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.gridview,
                        viewpagerLb, false);
                // Each page's adapter gets the whole list plus its page number i rather than a
                // sublist; the slicing happens inside GridViewAdapter.
                gridView.setAdapter(new GridViewAdapter(mContext, entities, i, pageSize));
                mPagerList.add(gridView);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // getItem already adds the page offset, so the local position resolves to
                        // the right entity in the shared list.
                        HotBusinessEntity data = (HotBusinessEntity)adapterView.getAdapter().getItem(position);
                        Intent intent = new Intent(mContext,DirectoryActivity.class);
                        intent.putExtra("cjid",data.getMid());
                        mContext.startActivity(intent);
                    }
                });
            }
            // 设置ViewPager适配器
            viewpagerLb.setAdapter(new ViewPagerAdapter(mPagerList));

            // 添加小圆点的图片
            for (int i = 0; i < pageCount; i++) {
                // Dot i stands for page i; onPageSelected relies on this when it indexes llDot by
                // page position.
                llDot.addView(LayoutInflater.from(mContext).inflate(R.layout.layout_dot, null));
            }
            // 默认选中第一个小圆点
            llDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.circle_red);
            // The new adapter starts on page 0, whatever page the row showed before.
            curIndex = 0;

            // 滑动监听，小圆点选中变化
            viewpagerLb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Only two dots change per selection: the one at curIndex turns grey and the one
                // at position turns red, so the method depends on curIndex naming the dot that is
                // currently red.
                @Override
                public void onPageSelected(int position) {
                    // 取消圆点选中
                    llDot.getChildAt(curIndex)
                            .findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.circle_gray);
                    // 圆点选中
                    llDot.getChildAt(position)
                            .findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.circle_red);
                    curIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Serves one page of the shared list. Position p on page k maps to index p + k * pageSize; for
     * example, position 3 on page 2 is entity 19.
     */
    private class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<HotBusinessEntity> mDatas;
        /**
         * This is the page number of this adapter, fixed at construction, not the selected page
         * tracked by the row holder's field of the same name.
         */
        private int curIndex;
        private int pageSize;
        private Context context;

        public GridViewAdapter(Context context, List<HotBusinessEntity> mDatas,
                               int curIndex, int pageSize) {
            inflater = LayoutInflater.from(context);
            this.mDatas = mDatas;
            this.curIndex = curIndex;
            this.pageSize = pageSize;
            this.context = context;
        }

        /**
         * Full pages return pageSize, and the last page returns the remainder. With 17 entities,
         * page 0 gets 8 (17 > 8), page 1 gets 8 (17 > 16), and page 2 gets 17 - 16 = 1.
         */
        @Override
        public int getCount() {
            // 当前页最多显示pageSize个，其余在下一页显示
            return mDatas.size() > (curIndex + 1) * pageSize ? pageSize
                    : (mDatas.size() - curIndex * pageSize);
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position + curIndex * pageSize);
        }

        @Override
        public long getItemId(int position) {
            // The id is the global index in the shared list, so ids stay distinct across pages.
            return position + curIndex * pageSize;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated only when no convertView is offered; its two view lookups are
            // cached in the tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview, parent, false);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.textView);
                holder.iv = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This uses the same offset as getItem, so the entity a cell shows is the one its
            // click opens.
            int index = (position + curIndex * pageSize);
            holder.tv.setText(mDatas.get(index).getName());
            XImageLoaderUtils.loadRoundImage(context, ImgUrlUtils.getUploadImgUrl(mDatas.get(index).getLogoUrl()), holder.iv,10);

            return convertView;
        }

        /**
         * Holds the cached views of one grid cell; inside GridViewAdapter the name ViewHolder
         * refers to this class, not the row holder.
         */
        public class ViewHolder {
            public TextView tv;
            public ImageView iv;
        }
    }

    /**
     * ViewPager适配器
     *
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt page views. instantiateItem attaches the view at a position and
         * returns it as the page key, and isViewFromObject compares that key by identity.
         */
        private List<View> mViewList;

        public ViewPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, not discarded, so the same instance is attached again
            // when the user swipes back.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return null == mViewList ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
