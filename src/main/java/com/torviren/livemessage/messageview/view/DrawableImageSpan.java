/*
 * Draws its drawable centred on the text line instead of sitting on the baseline. getSize
 * stretches the line metrics so the drawable fits, centred on the font's midpoint, and reports the
 * drawable's right bound as its width. draw shifts the canvas so the drawable's centre lines up
 * with the font's centre on the baseline. The drawable is held through a weak reference and
 * fetched again once that reference is cleared.
 */
package com.torviren.livemessage.messageview.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class DrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public DrawableImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Example: ascent −30 and descent 8 give fontHeight 38 and centerY −11. A drawable 40
            // high sets ascent to −31 and bottom to 9, so the line grows to fit it.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // Width is the right bound alone, which assumes bounds start at x 0, as the adapter's
        // setBounds(0, 0, …) calls do.
        return rect.right;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // With baseline y 100, descent 8 and fontHeight 38, centerY is 89; a drawable 40 high is
        // then drawn from transY 69.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }


}
