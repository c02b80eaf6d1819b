/*
 * Small stand-in written here for the photo-view library (com.bm.library), which no package registry
 * serves; written from this app's callers (ImagePlayActivity).
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView with pinch zoom (double tap goes back to the plain fit), switched on by enable(),
 * and an exit animation toward the thumbnail it was opened from (animaTo).
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final int ANIMA_DURATION = 300;

    private boolean mEnabled;
    /** Scale type to go back to when a zoom is reset; null while not zoomed. */
    private ScaleType mRestoreScaleType;
    private final Matrix mMatrix = new Matrix();
    /** The scale of the matrix the image had before zooming started. */
    private float mBaseScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                cancelLongPress();
                startMatrixMode();
                return getDrawable() != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getMatrixScale();
                float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mRestoreScaleType == null || mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /** Switches the zoom gestures on. */
    public void enable() {
        mEnabled = true;
    }

    /** Switches the zoom gestures off. */
    public void disenable() {
        mEnabled = false;
    }

    private void startMatrixMode() {
        if (mRestoreScaleType == null) {
            mRestoreScaleType = getScaleType();
            mMatrix.set(getImageMatrix());
            mBaseScale = getMatrixScale();
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(mMatrix);
        }
    }

    private float getMatrixScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    /** Back to the unzoomed image. */
    private void reset() {
        if (mRestoreScaleType != null) {
            ScaleType type = mRestoreScaleType;
            mRestoreScaleType = null;
            mMatrix.reset();
            setScaleType(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mRestoreScaleType != null && getParent() != null) {
            // while zoomed, the drag moves the image, not the pager
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Animates this view so its image shrinks toward the place described by info (the thumbnail
     * it was opened from), then runs end; with a null info it just runs end.
     */
    public void animaTo(Info info, final Runnable end) {
        if (info == null) {
            if (end != null) {
                end.run();
            }
            return;
        }
        reset();
        Info own = getImageViewInfo(this);
        RectF from = own.mImgRect.width() > 0 && own.mImgRect.height() > 0 ? own.mImgRect : own.mRect;
        RectF to = info.mRect;
        if (from.width() <= 0 || from.height() <= 0 || to.width() <= 0 || to.height() <= 0) {
            if (end != null) {
                end.run();
            }
            return;
        }
        float scale = Math.min(to.width() / from.width(), to.height() / from.height());
        // scaling about the view's top-left corner (own.mRect.left/top in the window) moves a point
        // p to corner + scale * (p - corner); translate so that from's centre lands on to's centre
        float tx = to.centerX() - (own.mRect.left + scale * (from.centerX() - own.mRect.left));
        float ty = to.centerY() - (own.mRect.top + scale * (from.centerY() - own.mRect.top));
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(scale).scaleY(scale).translationX(tx).translationY(ty)
                .setDuration(ANIMA_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (end != null) {
                            end.run();
                        }
                    }
                })
                .start();
    }

    /** Where imgView sits in the window, and where its image is drawn. */
    public static Info getImageViewInfo(ImageView imgView) {
        int[] p = new int[2];
        imgView.getLocationInWindow(p);
        RectF rect = new RectF(p[0], p[1], p[0] + imgView.getWidth(), p[1] + imgView.getHeight());
        RectF imgRect = new RectF(rect);
        Drawable d = imgView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            imgRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imgView.getImageMatrix().mapRect(imgRect);
            imgRect.offset(p[0] + imgView.getPaddingLeft(), p[1] + imgView.getPaddingTop());
            // only the part inside the view is seen
            if (!imgRect.intersect(rect)) {
                imgRect.set(rect);
            }
        }
        return new Info(rect, imgRect, imgView.getScaleType());
    }
}
