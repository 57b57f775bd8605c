/*
 * Every display call ends in displayImage (or the Boolean form of loadImage). Those methods show
 * the default, tag the view with its url, then call load. load answers from the shared cache or
 * fetches on the pool and posts the bitmap back to the main thread. The tag lets a late result for
 * a view that was since given another url be dropped. The cache, pool and main handler are static,
 * so all instances share them; blur is separate and only borrows the pool.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from a url (or a local path) into views, in the background, with a memory cache.
 * The default image shows while loading and when a load fails; -1 means none.
 */
public class ImageLoader {
    /**
     * Keyed by the exact url string and capped at 16 MiB, counted in bitmap bytes. A 1080x1920
     * ARGB_8888 bitmap is 8,294,400 bytes, so two fit (16,588,800 of 16,777,216) and a third
     * evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Three worker threads; further fetches and blurs wait in the queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The default picture for the overloads that take none; -1 means no default.
     */
    private final int defaultResId;

    public ImageLoader() {
        this(-1);
    }

    public ImageLoader(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /** Loads url into a bitmap on the pool; the callback gets it (or null) on the main thread. */
    public void load(String url, RequestDataCallback<Bitmap> callback) {
        // An empty or null url answers null at once, on the caller's thread.
        if (TextUtils.isEmpty(url)) {
            callback.dataCallback(null);
            return;
        }
        // A cache hit is also answered synchronously, not posted to the main thread.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            callback.dataCallback(cached);
            return;
        }
        POOL.execute(() -> {
            Bitmap bitmap = fetch(url);
            // Failed loads are not cached, so a later call retries them. Two loads of one url that
            // both start before either finishes each fetch it.
            if (bitmap != null) {
                CACHE.put(url, bitmap);
            }
            MAIN.post(() -> callback.dataCallback(bitmap));
        });
    }

    private static Bitmap fetch(String url) {
        try {
            if (!url.startsWith("http")) {
                return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout is 10 s and the read timeout 15 s; either one expiring ends in
            // the catch below and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the default picture in view while its own loads; with none (-1), an ImageView shows no picture. */
    private static void showDefault(View view, int defaultResId) {
        // An ImageView gets the default as its image; any other view gets it as its background.
        if (defaultResId != -1) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultResId);
            } else {
                view.setBackgroundResource(defaultResId);
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public void displayImage(String url, View view, int defaultResId) {
        // The default is shown first so a reused view does not keep its old picture while the new
        // one loads.
        showDefault(view, defaultResId);
        // The tag records the latest url asked for this view; the result is checked against it.
        view.setTag(R.id.image_url, url);
        load(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                Object tag = view.getTag(R.id.image_url);
                // A failed load leaves the default showing. A result for a url the view no longer
                // wants is ignored.
                if (bitmap == null || !TextUtils.equals(url, (String) tag)) {
                    return;
                }
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    // A view that is not an ImageView gets the bitmap as its background.
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        });
    }

    /**
     * These overloads only pick the default picture (the constructor's, or one given) and forward
     * to displayImage.
     */
    public void displayImage(String url, View view) {
        displayImage(url, view, defaultResId);
    }

    public void display(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void display(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayImageWithDefault(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayAvatar(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void displayAvatar(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadImage(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    /** A picture of the app's own resources. */
    public void loadImage(int resId, ImageView view) {
        // The view's url tag is left as it was, so an earlier url load still in flight for this
        // view can replace this picture.
        view.setImageResource(resId);
    }

    public void loadImage(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadAvatar(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadInto(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void load(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void load(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayLocal(String path, ImageView view) {
        displayImage(path, view, defaultResId);
    }

    public void loadImage(String url, RequestDataCallback<Bitmap> callback) {
        load(url, callback);
    }

    /** Shows the picture in view, the default picture (or none) while it loads and when it fails; callback answers whether it
     * loaded (as the chat's picture rows read it). A load that ends after the view was given another picture is dropped, as
     * in displayImage. */
    public void loadImage(String url, ImageView view, RequestDataCallback<Boolean> callback) {
        showDefault(view, defaultResId);
        view.setTag(R.id.image_url, url);
        load(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // A stale result is dropped without calling callback at all.
                if (!TextUtils.equals(url, (String) view.getTag(R.id.image_url))) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
                // Runs on the main thread, except for cache hits and empty urls, which answer
                // synchronously; an empty url gives false.
                callback.dataCallback(bitmap != null);
            }
        });
    }

    public void displayResource(int resId, ImageView view) {
        view.setImageResource(resId);
    }

    public void loadResourceImage(int resId, ImageView view) {
        view.setImageResource(resId);
    }

    /** Shows a frame animation resource and starts it. */
    public void displayAnimation(int resId, ImageView view) {
        view.setImageResource(resId);
        // Started only when the resource is a frame animation; otherwise it is just shown.
        if (view.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) view.getDrawable()).start();
        }
    }

    /** A blurred copy of bitmap: a box blur of the given radius over a quarter-size copy. */
    public Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // Each side is cut to a quarter, at least 1 px: 400x300 becomes 100x75.
        int w = Math.max(1, bitmap.getWidth() / 4);
        int h = Math.max(1, bitmap.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] src = new int[w * h];
        small.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        // The radius is quartered to match, at least 1: radius 20 gives r = 5, an 11x11 window of
        // 121 samples.
        int r = Math.max(1, radius / 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Edges clamp and repeat border pixels, so every window keeps (2r+1)² samples.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int c = src[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha from sign-extending; each channel is
                        // averaged separately with integer division.
                        a += c >>> 24;
                        rr += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                dst[y * w + x] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        // The result stays quarter size, and scaling it back up is left to whoever shows it.
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs on the pool; the callback gets the result on the main thread. */
    public void blur(Context context, Bitmap bitmap, int radius, RequestDataCallback<Bitmap> callback) {
        // Shares the three loader threads, so a long blur delays waiting image loads.
        POOL.execute(() -> {
            Bitmap result = blur(context, bitmap, radius);
            MAIN.post(() -> callback.dataCallback(result));
        });
    }

    public void clear() {
        // The cache is static, so this empties it for every instance.
        CACHE.evictAll();
    }
}
