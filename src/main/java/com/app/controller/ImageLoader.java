/*
 * Declares image loading into ImageView targets with sizes, placeholders and completion callbacks,
 * bitmap downloads and transforms, and cache clearing. BaseServiceProvider.getImageLoader and
 * getImageLoaderByType return implementations from ImageLoaderProvider.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    /**
     * Asynchronous twin of transformBitmap with the same arguments; the result reaches the
     * callback instead of being returned.
     */
    void transformBitmapAsync(Context context, final Bitmap bitmap, int pixels,
                              int num, RequestDataCallback<Bitmap> callback);

    Bitmap transformBitmap(Context context, Bitmap bitmap, int pixels, int num);


    void showPlaceholder(int placeholderResId, ImageView imageView, int width);

    void clearCache();

    void displayImage(String url, ImageView view);

    void loadImageWithOptions(String url, ImageView view, int size, boolean crop, boolean showPlaceholder, boolean reload, RequestDataCallback<Boolean> callback);

    void loadImageWithCallback(String url, ImageView view, int size, RequestDataCallback<Boolean> callback);

    void loadImage(String url, final ImageView view);

    void loadImageWithPlaceholder(String url, ImageView view, int resId);

    /**
     * The Bitmap is delivered through the callback, and isRounded is passed with the request.
     */
    void downloadBitmap(String urlString, final boolean isRounded, final RequestDataCallback<Bitmap> callback);
}
