/*
 * Converts sizes designed for the 720x1280 screen in XAppConfig into pixels for the current
 * display and applies them to text views and paints. scaleValue first damps the value by density,
 * then scale multiplies it by the smaller of the width and height ratios to the design size. Both
 * treat the screen as portrait by swapping width and height when needed. getScreenWidth keeps the
 * first width it reads.
 */
package com.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class XViewUtil {

    public static final int INVALID = Integer.MIN_VALUE;

    public static void setSPTextSize(TextView textView, float size) {
        // The one-argument setTextSize takes sp, so the scaled value is also multiplied by the
        // user's font scale. The px variant below avoids this.
        textView.setTextSize(scaleTextValue(textView.getContext(), size));
    }

    /**
     * 以设计规范宽度为基准, 对字体按比例设定大小
     */
    public static void setTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextValue(textView.getContext(), size));
    }

    public static void setTextSize(Context context, TextPaint paint, float size) {
        paint.setTextSize(scaleTextValue(context, size));
    }

    public static void setTextSize(Context context, Paint paint, float size) {
        paint.setTextSize(scaleTextValue(context, size));
    }

    public static int scaleTextValue(Context ctx, float value) {
        return scaleValue(ctx, value);
    }

    public static int scaleValue(Context ctx, float value) {
        DisplayMetrics metrics = XAppUtil.getDisplayMetrics(ctx);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if (screenWidth > screenHeight) {
            int tmpWidth = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmpWidth;
        }
        float density = metrics.scaledDensity;

        if (density == XAppConfig.UI_DENSITY) {
            if (screenWidth > XAppConfig.UI_WIDTH) {
                // Example at scaledDensity 2: a 1080-wide screen multiplies by 1.3 - 0.5 = 0.8, a
                // 540-wide screen by 1.0 - 0.5 = 0.5, and exactly 720 leaves the value as is.
                value *= (1.3f - 1 / metrics.scaledDensity);
            } else if (screenWidth < XAppConfig.UI_WIDTH) {
                value *= (1.0f - 1 / metrics.scaledDensity);
            }
        } else {
            // Example: scaledDensity 1.5 gives 2 - 1.5 = 0.5, which is not above 0.5, so 0.95
            // applies. Any density above 2 also gives 0.95.
            if ((XAppConfig.UI_DENSITY - metrics.scaledDensity) > 0.5f) {
                value *= 0.9f;
            } else {
                value *= 0.95f;
            }
        }
        return scale(metrics.widthPixels, metrics.heightPixels, value);
    }

    public static int scale(int screenWidth, int screenHeight, float value) {
        if (value == 0) {
            return 0;
        }
        if (screenWidth > screenHeight) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }
        float suitableHeight = 1;
        try {
            // Example: a 1080x1920 screen gives min(1.5, 1.5) = 1.5, so a value of 20 becomes 30.
            suitableHeight = Math.min(screenWidth / (float) XAppConfig.UI_WIDTH, screenHeight / (float) XAppConfig.UI_HEIGHT);
        } catch (Exception e) {

        }
        return Math.round(value * suitableHeight);
    }

    private static int mScreenWidth;

    /**
     * The width is stored in a static field on the first call and returned afterwards, so later
     * rotation or display changes are not picked up.
     */
    public static int getScreenWidth(Activity activity) {
        if (mScreenWidth != 0) {
            return mScreenWidth;
        }
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        return mScreenWidth;
    }

    public static int getPxByDp(Context ctx, int dpValue) {
        // The cast drops the fraction, so 1.5 dp at density 1 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                ctx.getResources().getDisplayMetrics());
    }

    public static int getPxBySp(Context ctx, int spValue) {
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 15 sp at scale
        // 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * fontScale + 0.5f);
    }
}
