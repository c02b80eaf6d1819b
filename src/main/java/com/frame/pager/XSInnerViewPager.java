/*
 * Keeps a nested ViewPager's parents from stealing touch events until a drag turns out to be
 * vertical. Each intercept call first asks every parent that has been set (scroll view, list view,
 * outer pager) not to intercept. A gesture detector then checks each scroll step: horizontal steps
 * keep the parents blocked, and vertical steps let them take the gesture.
 */
package com.frame.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 内部ViewPager
 *
 */
public class XSInnerViewPager extends ViewPager {

    private ScrollView parentScrollView;

    private ViewPager parentViewPager;

    private ListView parentListView;

    private int lastX = -1;
    private int lastY = -1;

    private GestureDetector mGestureDetector;

    public XSInnerViewPager(Context context) {
        super(context);
        // Both constructors build the same detector, so code-built and XML-inflated pagers get the
        // same vertical check.
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public XSInnerViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event starts by blocking the parents; only a vertical scroll step in the detector
        // lifts the block again.
        setParentScrollAble(false);
        // A single & so that the gesture detector sees every event, also those super does not
        // intercept; a vertical drag is what lets the parents scroll again.
        return super.onInterceptTouchEvent(ev) & mGestureDetector.onTouchEvent(ev);

    }

    /**
     * 解决ViewPager与父listview或者scrollview的滑动冲突
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Ties count as horizontal, so steps of 5 and 5 pixels keep the parents blocked.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                setParentScrollAble(false);
                return true;
            }
            setParentScrollAble(true);
            // Returning false makes the intercept result false, so this pager does not claim the
            // vertical drag.
            return false;
        }
    }


    /**
     * A true flag lets parents intercept; a parent left null is skipped, so any subset of the
     * three setters may be used.
     */
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null)
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        if (parentListView != null)
            parentListView.requestDisallowInterceptTouchEvent(!flag);
        if (parentViewPager != null)
            parentViewPager.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    public void setParentViewPager(ViewPager viewPager) {
        this.parentViewPager = viewPager;
    }

    public void setParentListView(ListView parentListView) {
        this.parentListView = parentListView;
    }

}
