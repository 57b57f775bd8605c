/*
 * Draws a drawable centred on the text line, as DrawableImageSpan does, and writes a short bold
 * white label centred over it. The label's paint and pixel bounds are set once in the constructor
 * and reused on every draw. getSize stretches the line to fit the drawable, and draw translates to
 * the drawable's top-left before painting the image and then the text.
 */
package com.torviren.livemessage.messageview.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.app.util.DisplayHelper;

import java.lang.ref.WeakReference;

public class LabelImageSpan extends ImageSpan {


    private String label;

    private Paint labelPaint;
    private Rect textBounds;
    private WeakReference<Drawable> cachedDrawable;

    public LabelImageSpan(Drawable b, String label) {
        super(b);
        this.label = label;

        // The label is measured here once, so it must be non-null and is never re-measured.
        textBounds = new Rect();
        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#ffffff"));
        labelPaint.setTextSize(DisplayHelper.sp2Px(8));
        // The value 1 is Paint.HINTING_ON.
        labelPaint.setHinting(1);
        labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // These bounds are relative to a baseline at the origin, so top is negative and bottom is
        // usually small.
        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // Width is the drawable's right bound; the label never widens the span.
        return rect.right;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int centerY = y + fmPaint.descent - fontHeight / 2;
        // Same centring as DrawableImageSpan: the drawable's middle goes to the font's vertical
        // centre around baseline y.
        int transY = centerY - (b.getBounds().bottom - b.getBounds().top) / 2;


        canvas.translate(x, transY);
        b.draw(canvas);

        // Coordinates are relative to the drawable's top-left after translate. x centres the
        // text's width, and the baseline is half the drawable height minus the middle of the text
        // bounds. For height 39 and bounds top −16, bottom 1, that gives 19 − (−7) = 26.
        canvas.drawText(label,
                (Math.abs(b.getBounds().right - b.getBounds().left) - Math.abs(textBounds.right - textBounds.left)) / 2,
                (Math.abs(b.getBounds().bottom - b.getBounds().top)) / 2 - (textBounds.bottom + textBounds.top) / 2,
                labelPaint);

        canvas.restore();

    }

    /**
     * The drawable is held through a weak reference and fetched again with getDrawable once that
     * reference has been cleared.
     */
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
