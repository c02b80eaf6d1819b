/*
 * Stacks a ViewPager and a row of dot views in a FrameLayout. addView and removeAllViews are
 * redirected to keep mPages, the adapter and the dots in step, while init adds the real children
 * through super.addView. A single Runnable on a main-looper Handler advances the pager and, while
 * mPlaying is true, posts itself again. A drag restarts the wait, detaching stops the posts and
 * attaching resumes them. Every page change recolours the dots through updateNav.
 */
package com.frame.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-playing banner: a ViewPager of the views given to addView(View), with a row of dots at the
 * bottom. After startPlay() it moves to the next page every PLAY_INTERVAL ms (back to the first
 * after the last). The children are built in code.
 */
public class XSlidingPlayView extends FrameLayout {

    /**
     * Time each page stays before the next one is shown, in ms.
     */
    private static final int PLAY_INTERVAL = 3000;

    /**
     * Created in init and added as the first real child, so the dot row is drawn over it.
     */
    private ViewPager mViewPager;

    private LinearLayout mNavLayout;

    /**
     * Banner pages in display order; the adapter, the click positions and the play step all read
     * this list.
     */
    private final List<View> mPages = new ArrayList<>();

    private PagerAdapter mPagerAdapter;

    /**
     * Drawable resources for the dots; 0, the default, makes updateNav draw plain circles instead.
     */
    private int mNavSelectedRes;

    private int mNavNormalRes;

    private AbOnItemClickListener mOnItemClickListener;

    /**
     * Uses the main looper, so page advances run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by startPlay; decides whether the runnable posts itself again and whether attaching
     * resumes playing.
     */
    private boolean mPlaying;

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            if (count > 1) {
                // Wraps to the first page, e.g. with 3 pages index 2 gives (2 + 1) % 3 = 0; with
                // one page or none the pager stays but the runnable keeps posting.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            if (mPlaying) {
                mHandler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    /**
     * Tap on a banner page.
     */
    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    public XSlidingPlayView(Context context) {
        super(context);
        init(context);
    }

    public XSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                // A view can have only one parent, so a page still held by a container is taken
                // out before being added again.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE for pages no longer in mPages makes notifyDataSetChanged drop
                // them; kept pages report their current index.
                int index = mPages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNav();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page the user has just dragged to stays a full interval.
                if (mPlaying && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mPlayRunnable);
                    mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
                }
            }
        });
        // super.addView is needed because addView(View) here is overridden to add banner pages
        // rather than children.
        super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavLayout.setGravity(Gravity.CENTER);
        int padding = dp(8);
        mNavLayout.setPadding(padding, padding, padding, padding);
        // The dots overlay the bottom of the pager at full width, wrapping their height.
        super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Adds a banner page (not a child of this layout).
     */
    @Override
    public void addView(View page) {
        mPages.add(page);
        // The listener looks up the page's index at tap time, so it reports the position the page
        // has in the list when tapped.
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mPages.indexOf(v);
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        // The adapter is told first, so the pager knows the new page count before updateNav reads
        // the current item.
        mPagerAdapter.notifyDataSetChanged();
        // One 7dp dot with 3dp side margins per page, added in the same order, so dot i stands for
        // page i.
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
        params.setMargins(dp(3), 0, dp(3), 0);
        mNavLayout.addView(dot, params);
        updateNav();
    }

    /**
     * Removes all banner pages and their dots.
     */
    @Override
    public void removeAllViews() {
        // Only the pages and dots go; the pager and the dot row stay as children.
        mPages.clear();
        mPagerAdapter.notifyDataSetChanged();
        mNavLayout.removeAllViews();
    }

    /**
     * Starts moving to the next page every few seconds.
     */
    public void startPlay() {
        mPlaying = true;
        // Removing any pending post first keeps repeated calls from queueing more than one
        // runnable.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    /**
     * Dot drawables of the current page and of the other pages.
     */
    public void setNavPageResources(int selectedRes, int normalRes) {
        mNavSelectedRes = selectedRes;
        mNavNormalRes = normalRes;
        updateNav();
    }

    /**
     * Horizontal position of the dot row, e.g. Gravity.CENTER.
     */
    public void setNavHorizontalGravity(int gravity) {
        mNavLayout.setHorizontalGravity(gravity);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void updateNav() {
        // Called on each page change and after pages or dot resources change; dot i is shown as
        // selected when i equals the pager's current item.
        int current = mViewPager.getCurrentItem();
        // A single page needs no dots.
        mNavLayout.setVisibility(mPages.size() > 1 ? VISIBLE : GONE);
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            View dot = mNavLayout.getChildAt(i);
            boolean selected = i == current;
            int res = selected ? mNavSelectedRes : mNavNormalRes;
            // With no resource set, an oval is drawn instead: white for the current page,
            // half-transparent white for the others.
            if (res != 0) {
                dot.setBackgroundResource(res);
            } else {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
                dot.setBackgroundDrawable(circle);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts only if startPlay was called, so the first advance after attaching waits a full
        // interval.
        if (mPlaying) {
            mHandler.removeCallbacks(mPlayRunnable);
            mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while off screen; playing resumes when attached again.
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }
}
