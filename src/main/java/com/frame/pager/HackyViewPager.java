package com.frame.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the pointer-index errors a zoomable child view can cause during
 * multi-touch, and whose swiping can be turned off with setScanScroll(false).
 */
public class HackyViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: the pager no longer reacts to swipes (setCurrentItem still works).
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScanScroll) {
            // Not intercepting leaves every touch to the pages.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScanScroll) {
            // Not consuming lets the event go back to the parent.
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
