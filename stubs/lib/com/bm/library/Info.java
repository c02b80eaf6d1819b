/*
 * Small stand-in written here for the photo-view library (com.bm.library), which no package registry
 * serves; written from this app's callers (ImagePlayActivity).
 */
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Where an image view sat on screen: its rect in window coordinates and the rect its image was
 * drawn in, made by PhotoView.getImageViewInfo and read by PhotoView.animaTo.
 */
public class Info {
    final RectF mRect = new RectF();
    final RectF mImgRect = new RectF();
    final ImageView.ScaleType mScaleType;

    public Info(RectF rect, RectF imgRect, ImageView.ScaleType scaleType) {
        mRect.set(rect);
        mImgRect.set(imgRect);
        mScaleType = scaleType;
    }
}
