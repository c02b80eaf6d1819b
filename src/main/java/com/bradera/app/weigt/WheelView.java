/*
 * Draws a vertical list of area names, with the row at mOffset centred between two lines, and lets
 * the user drag and fling it. Dragging moves mOffset within 0..getMaxOffset(), and onOffsetChanged
 * turns each offset into mSelected and reports selecting. On release, settle picks a row-aligned
 * target and starts mScroller. mScrollRunnable then steps the offset every animation frame until
 * the scroller ends, and reports endSelect once, guarded by mSettling. refreshData and a new touch
 * cancel any running animation.
 */
package com.bradera.app.weigt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bradera.app.ui.entity.AreaProvEntity;

import java.util.ArrayList;

/**
 * Vertical picker wheel of AreaProvEntity names; the row in the middle is the selected one. A drag
 * or fling always settles on a row, and then endSelect is called.
 */
public class WheelView extends View {
    /** Rows shown when the height is not fixed by the layout. */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Null until refreshData; getCount treats null as an empty list.
     */
    private ArrayList<AreaProvEntity> mData;
    private int mSelected = 0;
    /** Scroll offset in pixels; row i is in the middle when it equals i * mRowHeight. */
    private float mOffset = 0;
    /**
     * 40dp in pixels; offsets, settle targets and drawn row positions all step in this unit.
     */
    private final int mRowHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mTextSize;
    private final float mSelectedTextSize;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Y of the previous touch event, so each ACTION_MOVE scrolls by the distance moved since the
     * last one.
     */
    private float mLastY;
    /**
     * Set by settle and cleared by the runnable's final run, so endSelect fires once per settle;
     * touch down and refreshData clear it, so a cancelled settle never reports.
     */
    private boolean mSettling;
    private OnSelectListener mOnSelectListener;

    /**
     * Each run copies the scroller's current Y into mOffset and posts itself for the next frame.
     * Once computeScrollOffset reports the end, the last run snaps to getFinalY, so the wheel
     * rests exactly on the row settle chose.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                onOffsetChanged();
                postOnAnimation(this);
            } else if (mSettling) {
                mSettling = false;
                mOffset = mScroller.getFinalY();
                onOffsetChanged();
                if (mOnSelectListener != null && getAreaProv() != null) {
                    mOnSelectListener.endSelect(mSelected, getAreaProv());
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(1);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Shows these entries, with the first one selected. */
    public void refreshData(ArrayList<AreaProvEntity> data) {
        mData = data;
        // Stopping the scroller and removing the runnable before the reset keeps an animation of
        // the old list from moving or reporting on the new one.
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        mSettling = false;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /** The selected entry, or null while there is no data. */
    public AreaProvEntity getAreaProv() {
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        // The clamp keeps the index inside the list even when mSelected does not match its current
        // size.
        return mData.get(Math.max(0, Math.min(mData.size() - 1, mSelected)));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    private int getCount() {
        return mData == null ? 0 : mData.size();
    }

    private float getMaxOffset() {
        // Offset of the last row, e.g. 4 entries with 40px rows give 120; empty or one entry gives
        // 0.
        return Math.max(0, getCount() - 1) * mRowHeight;
    }

    /** Updates the selected row from the offset (calling selecting when it changes) and redraws. */
    private void onOffsetChanged() {
        // Rounds to the nearest row, e.g. offset 70 with 40px rows gives 1.75, so row 2; the clamp
        // keeps the result in 0..count-1.
        int selected = Math.round(mOffset / mRowHeight);
        selected = Math.max(0, Math.min(getCount() - 1, selected));
        if (selected != mSelected && selected >= 0) {
            mSelected = selected;
            if (mOnSelectListener != null && getAreaProv() != null) {
                mOnSelectListener.selecting(mSelected, getAreaProv());
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus padding; resolveSize caps this at an AT_MOST height and uses an
        // EXACTLY height as given.
        int h = mRowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Middle of the padded area; the two lines drawn next frame the slot of the selected row,
        // one row high.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2f, getWidth(), centerY - mRowHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mRowHeight / 2f, getWidth(), centerY + mRowHeight / 2f, mLinePaint);
        for (int i = 0; i < getCount(); i++) {
            // Row i sits i rows below the centre, shifted up by the offset; rows more than one row
            // outside the view are skipped.
            float rowCenter = centerY + i * mRowHeight - mOffset;
            if (rowCenter < -mRowHeight || rowCenter > getHeight() + mRowHeight) {
                continue;
            }
            String name = mData.get(i) == null || mData.get(i).getName() == null ? "" : mData.get(i).getName();
            boolean selected = i == mSelected;
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // rows fade out toward the edges
            float distance = Math.abs(rowCenter - centerY) / (mRowHeight * (VISIBLE_ROWS / 2f + 0.5f));
            // distance reaches 1 three rows from the centre; alpha is 255 × (1 − 0.8 × distance)
            // with a floor of 20%, e.g. one row away gives distance 1/3 and alpha 187.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.8f)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on rowCenter.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(name, centerX - mPaint.measureText(name) / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data the event gets View's default handling, and no velocity tracker is
        // obtained.
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down (positive dy) lowers the offset to show earlier rows; the clamp
                // stops the wheel at the first and last rows.
                mOffset = Math.max(0, Math.min(getMaxOffset(), mOffset - dy));
                onOffsetChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the system maximum; below the minimum fling
                // velocity the release only snaps to the nearest row. The tracker is recycled, so
                // the next touch obtains a new one.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                settle(Math.abs(velocity) >= mMinFlingVelocity ? velocity : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /** Flings with the given velocity (0: none) and ends exactly on a row, then calls endSelect. */
    private void settle(float velocityY) {
        int start = Math.round(mOffset);
        int target;
        if (velocityY != 0) {
            // The velocity is negated because a downward finger speed means a falling offset; the
            // scroller works out where the fling would stop within 0..getMaxOffset().
            mScroller.fling(0, start, 0, (int) -velocityY, 0, 0, 0, (int) getMaxOffset());
            target = mScroller.getFinalY();
        } else {
            target = start;
        }
        // Rounds the stop point to the nearest row and clamps it, e.g. 95 with 40px rows gives
        // 2.375, so 80.
        target = Math.round(target / (float) mRowHeight) * mRowHeight;
        target = (int) Math.max(0, Math.min(getMaxOffset(), target));
        if (velocityY != 0) {
            // A fling keeps its motion but ends on the row; with no fling, a 200 ms scroll glides
            // from the current offset to the row.
            mScroller.setFinalY(target);
        } else {
            mScroller.startScroll(0, start, 0, target - start, 200);
        }
        mSettling = true;
        // From here the runnable animates the offset and calls endSelect when the scroller
        // finishes.
        post(mScrollRunnable);
    }

    public interface OnSelectListener {
        /** The wheel settled on row position. */
        void endSelect(int position, AreaProvEntity entity);

        /** The middle row changed to position while scrolling. */
        void selecting(int position, AreaProvEntity entity);
    }
}
