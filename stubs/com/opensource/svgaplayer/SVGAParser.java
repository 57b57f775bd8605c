// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer.SVGAParser). The SVGA format is not decoded here: a
// parse request whose file it could fetch (the URL, the asset or the stream) reports onComplete() with an animation of no
// frames (nothing is drawn), one it cannot fetch onError(), on the main thread as the library does.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser SHARED = new SVGAParser(null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        // fetched off the main thread, as the library does
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFromInputStream(url.openStream(), url.toString(), callback, true);
                } catch (IOException e) {
                    answer(callback, false);
                }
            }
        }).start();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decodeFromInputStream(context == null ? null : context.getAssets().open(name), name, callback, true);
        } catch (IOException e) {
            answer(callback, false);
        }
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        boolean fetched = false;
        try {
            fetched = inputStream != null && inputStream.read() >= 0;
        } catch (IOException ignored) {
        }
        if (closeInputStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        answer(callback, fetched);
    }

    private void answer(final ParseCompletion callback, final boolean fetched) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (fetched) {
                    callback.onComplete(new SVGAVideoEntity(0, 0));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
