/*
 * Draws a one-pixel divider after each visible row. getItemOffsets reserves the space below each
 * child in a vertical list, or to its right in a horizontal one, and onDraw paints a rectangle
 * into that gap for every child on screen. Any orientation other than VERTICAL_LIST is drawn as
 * horizontal.
 */
package com.bradera.app.ui.pinyinlistthree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px line between rows: under each row of a vertical list (orientation 1), right of each column
 * of a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * The size is in pixels, not dp, so the line is one pixel thick at every screen density.
     */
    private static final int DIVIDER_SIZE = 1;

    private final Paint mPaint = new Paint();
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // The colour is parsed once here and reused for every draw.
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so rows that are off screen draw nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // Adding the margin and translationY makes the line follow a row while it
                // animates. For example, bottom 200, margin 4 and translationY 2.4 round to a line
                // from y 206 to 207.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the list's width minus its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + DIVIDER_SIZE, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + DIVIDER_SIZE,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
