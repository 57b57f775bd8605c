package com.app.svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * A playback callback that also hears when a loaded animation starts. Only the finish matters to
 * its users; pause, repeat and step are left empty.
 */
public interface SvgaViewCallback extends SVGACallback {

    void onStart();

    @Override
    default void onPause() {
    }

    @Override
    default void onRepeat() {
    }

    @Override
    default void onStep(int frame, double percentage) {
    }
}
