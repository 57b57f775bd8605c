package com.app.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * The app's SVGA view: loads an animation from a URL, a file or the assets and plays it. A load
 * reports to its callback 0 once the animation plays and -1 when it could not be read. The many
 * load and stop names are the ones the screens call.
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {
    private boolean autoPlay = true;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * source: an http(s) URL, a file path (plain or file://) or an asset name. An empty source
     * starts again what is loaded. Without auto play the animation is only loaded.
     */
    public void playFromUrl(String url, CustomerCallback callback) {
        load(url, callback);
    }

    public void load(String source, final CustomerCallback callback) {
        if (TextUtils.isEmpty(source)) {
            startAnimation();
            return;
        }
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                setVideoItem(videoItem);
                if (autoPlay) {
                    startAnimation();
                    SVGACallback playback = getCallback();
                    if (playback instanceof SvgaViewCallback) {
                        ((SvgaViewCallback) playback).onStart();
                    }
                }
                if (callback != null) {
                    callback.customerCallback(0);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.customerCallback(-1);
                }
            }
        };
        SVGAParser parser = new SVGAParser(getContext());
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                parser.decodeFromURL(new URL(source), completion);
            } else if (source.startsWith("file://") || source.startsWith(File.separator)) {
                String path = source.startsWith("file://") ? source.substring(7) : source;
                parser.decodeFromInputStream(new FileInputStream(path), path, completion, true);
            } else {
                parser.decodeFromAssets(source, completion);
            }
        } catch (IOException e) {
            completion.onError();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void play(String source) {
        load(source, null);
    }

    public void playAsset(String name) {
        load(name, null);
    }

    public void startAnimation(String name) {
        load(name, null);
    }

    public void playUrl(String url) {
        load(url, null);
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    public void loadUrl(String url, CustomerCallback callback) {
        load(url, callback);
    }

    public void loadSvga(String url) {
        load(url, null);
    }

    public void startSvga(String url) {
        load(url, null);
    }

    public void setSvgaUrl(String url) {
        load(url, null);
    }

    public void playFromFile(String path, CustomerCallback callback) {
        load(path, callback);
    }

    public void kn0(String source) {
        load(source, null);
    }

    public void kn0(String source, CustomerCallback callback) {
        load(source, callback);
    }

    public void pm1(String source) {
        load(source, null);
    }

    public void pm1(String source, CustomerCallback callback) {
        load(source, callback);
    }

    public void hA2(String source, CustomerCallback callback) {
        load(source, callback);
    }

    public void pm1(boolean clear) {
        stopAnimation(clear);
    }

    public void clearSvga(boolean clear) {
        stopAnimation(clear);
    }

    public void stopSvga() {
        stopAnimation();
    }

    /**
     * Lets go of the animation and the callback once the view is done with.
     */
    public void Db4() {
        setCallback(null);
        setVideoItem(null);
    }
}
