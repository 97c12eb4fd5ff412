package com.alderel.watch.timo.utils;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads pictures into views with Glide, using the placeholder and error art of the options.
 */
public class TntGlidImageLoaderStragtegy {

    private static TntGlidImageLoaderStragtegy sInstance;

    public static synchronized TntGlidImageLoaderStragtegy getInstance() {
        if (sInstance == null) {
            sInstance = new TntGlidImageLoaderStragtegy();
        }
        return sInstance;
    }

    public void showImage(ImageView view, String url, TntImageUtils.ImageLoaderOptions options) {
        apply(Glide.with(view.getContext()).load(url), options).into(view);
    }

    public void showImage(ImageView view, int resId, TntImageUtils.ImageLoaderOptions options) {
        apply(Glide.with(view.getContext()).load(resId), options).into(view);
    }

    /**
     * The error art also stands for an empty url; options may be null.
     */
    private <T> DrawableRequestBuilder<T> apply(DrawableRequestBuilder<T> request, TntImageUtils.ImageLoaderOptions options) {
        if (options != null) {
            if (options.placeHolder != 0) {
                request = request.placeholder(options.placeHolder);
            }
            if (options.errorDrawable != 0) {
                request = request.error(options.errorDrawable).fallback(options.errorDrawable);
            }
        }
        return request;
    }
}
