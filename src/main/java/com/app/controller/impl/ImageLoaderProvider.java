package com.app.controller.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.app.controller.ImageLoader;
import com.app.model.net.RequestDataCallback;

/**
 * The app's image loader (ServiceProvider.getImageLoader): loads urls into views off the main
 * thread through the presenter ImageLoader's cache, the placeholder showing while loading and
 * when a load fails. Each image type has its own loader with its own placeholder.
 */
public class ImageLoaderProvider implements ImageLoader {
    private static final ImageLoaderProvider instance = new ImageLoaderProvider(-1);

    private final com.app.presenter.ImageLoader loader;

    private ImageLoaderProvider(int placeholderResId) {
        loader = new com.app.presenter.ImageLoader(placeholderResId);
    }

    public static ImageLoader get() {
        return instance;
    }

    /** A loader whose placeholder is the resource imageType (-1 for none). */
    public static ImageLoader getByType(int imageType) {
        return imageType == -1 ? instance : new ImageLoaderProvider(imageType);
    }

    @Override
    public void transformBitmapAsync(Context context, Bitmap bitmap, int pixels, int num, RequestDataCallback<Bitmap> callback) {
        new Thread(() -> {
            Bitmap result = transformBitmap(context, bitmap, pixels, num);
            ApiClient.mainHandler().post(() -> callback.dataCallback(result));
        }, "bitmap").start();
    }

    /**
     * The bitmap with corners rounded by pixels, blurred by num (0 for none).
     */
    @Override
    public Bitmap transformBitmap(Context context, Bitmap bitmap, int pixels, int num) {
        Bitmap source = num > 0 ? loader.blur(context, bitmap, num) : bitmap;
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(0, 0, source.getWidth(), source.getHeight(), pixels, pixels, paint);
        return output;
    }

    @Override
    public void showPlaceholder(int placeholderResId, ImageView imageView, int width) {
        imageView.setImageResource(placeholderResId);
        if (width > 0) {
            imageView.getLayoutParams().width = width;
            imageView.requestLayout();
        }
    }

    @Override
    public void clearCache() {
        loader.clear();
    }

    @Override
    public void displayImage(String url, ImageView view) {
        loader.display(url, view);
    }

    /**
     * size, crop and reload are left to the view's own scaling; showPlaceholder chooses whether
     * the placeholder shows. The callback tells whether the image came.
     */
    @Override
    public void loadImageWithOptions(String url, ImageView view, int size, boolean crop, boolean showPlaceholder,
                                     boolean reload, RequestDataCallback<Boolean> callback) {
        if (crop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!showPlaceholder) {
            view.setImageDrawable(null);
        }
        loadImageWithCallback(url, view, size, callback);
    }

    @Override
    public void loadImageWithCallback(String url, ImageView view, int size, RequestDataCallback<Boolean> callback) {
        loader.loadImage(url, view, callback);
    }

    @Override
    public void loadImage(String url, ImageView view) {
        loader.loadImage(url, view);
    }

    @Override
    public void loadImageWithPlaceholder(String url, ImageView view, int resId) {
        loader.display(url, view, resId);
    }

    /** The bitmap of urlString (null when it failed), rounded into a circle when isRounded. */
    @Override
    public void downloadBitmap(String urlString, boolean isRounded, RequestDataCallback<Bitmap> callback) {
        loader.loadImage(urlString, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                callback.dataCallback(bitmap != null && isRounded
                        ? transformBitmap(null, bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, 0) : bitmap);
            }
        });
    }
}
