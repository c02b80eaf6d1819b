/*
 * Wraps Glide request chains so a caller can load a URL into an ImageView with one call. Each
 * variant picks a scale mode, an optional placeholder, and an optional circle or rounded-corner
 * transform. All variants except loadCircleNo and loadCircleNoCache keep every size on disk. Those
 * two bypass cached copies: the first through a per-call signature, the second by skipping both
 * caches. getLayoutParams sets an image view's height from the screen width and the image's aspect
 * ratio, using XViewUtil.
 */
package com.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;

public class XImageLoaderUtils {


    /**
     * The placeholder drawable is shown while the request runs, and DiskCacheStrategy.ALL stores
     * both the source and the transformed result, so a later call with the same URL and size can
     * skip the download.
     */
    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .centerCrop()
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void loadFitImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).fitCenter()
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadFitImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * The same drawable serves as placeholder and error image, so a failed load keeps showing it.
     */
    public static void loadCircle(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context),
                        new GlideCircleTransform(context))
                .into(imageView);
    }


    public static void loadCircleNo(Context context, String url, ImageView imageView, int placeholder) {
        // The current time in milliseconds becomes part of the cache key, so two calls even 1 ms
        // apart get different keys and never reuse each other's cached result.
        StringSignature signature = new StringSignature(String.valueOf(System.currentTimeMillis()));
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .signature(signature)
                .transform(new CenterCrop(context),
                        new GlideCircleTransform(context))
                .into(imageView);
    }


    /**
     * No crop is applied here, so the rounded transform works on the image as scaled by the view.
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int dp) {
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(context, dp))
                .into(imageView);
    }

    /**
     * Same as loadRoundImage but crops to fill the view first, so the corners sit on the view's
     * edges.
     */
    public static void loadCropRoundImage(Context context, String url, ImageView imageView, int dp) {
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, dp))
                .into(imageView);
    }


    /**
     * Adds a placeholder, which is also used as the error image, to the cropped rounded load.
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder, int dp) {
        Glide.with(context).load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, dp))
                .into(imageView);
    }


    /**
     * The image is neither read from nor written to the memory or disk cache, so every call
     * downloads it again.
     */
    public static void loadCircleNoCache(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(context),
                        new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * 按屏幕宽度和图片宽高比计算图片的高
     */
    public static ViewGroup.LayoutParams getLayoutParams(Context context, ImageView imageView, double imageWidth, double imageHeight) {

        // This is the view's own params object, which is changed and returned; the view must
        // already have layout params. The context must be an Activity, because it is cast for the
        // screen width.
        ViewGroup.LayoutParams para = imageView.getLayoutParams();

        // Example: screen width 1080, image 800x400 gives ratio 2.0, so height is 540. If
        // imageHeight is 0 the ratio is infinite and the height becomes 0.
        int height = (int) (XViewUtil.getScreenWidth((Activity) context) / (imageWidth / imageHeight));

        para.height = height;

        return para;
    }
}
