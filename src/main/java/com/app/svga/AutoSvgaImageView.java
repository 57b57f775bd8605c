package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An SVGA view for list rows: it stops while its row is off the window and plays again when the
 * row comes back.
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation(false);
        super.onDetachedFromWindow();
    }
}
