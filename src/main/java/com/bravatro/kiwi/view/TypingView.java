/*
 * Draws a row of three dots and, while running, draws one of them with the big radius and moves
 * that dot along on each frame. startAnimation sets the running flag and requests a draw. Each
 * onDraw then advances the frame, paints the dots and posts the next redraw after
 * delayMilliseconds, until stopAnimation clears the flag.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

public class TypingView extends View {

    private Paint paint;
    /**
     * Index of the dot drawn with bigRadius. onDraw advances it before painting, so starting from
     * 0 the middle dot is the first one enlarged, and the order then runs 1, 2, 0, 1.
     */
    private volatile int frameIndex = 0;
    private float bigRadius ;
    private float smallRadius ;
    private float measuredWidth;
    private float viewHeight;
    private float paddingLeft;
    private long delayMilliseconds;
    private volatile boolean running;

    public TypingView(Context context) {
        super(context);
        initialize();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TypingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initialize reads the measured width before any measure pass, when it is still 0, so the
        // centring relies on the value stored here.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;

        if (running) {
            frameIndex++;
            if (frameIndex < 0 || frameIndex > 2) {
                frameIndex = 0;
            }
            float circularScan = 2 * bigRadius;
            float circularScanNum = 3 ;
            float circularSpacingNum = circularScanNum - 1;
            // The row is treated as ten big radii wide (3 dots plus 2 gaps, each one diameter) and
            // centred: with bigRadius 4 and width 100, spacing is 40 and startX is 30.
            float circularSpacing = circularScan * (circularScanNum + circularSpacingNum);
            float startX = (measuredWidth - circularSpacing) / 2.0f;
            for (int i = 0; i < 3; i++) {
                // Dots sit two diameters apart whatever radius is drawn, so small dots keep their
                // places: with bigRadius 4 the offsets are 0, 16 and 32, plus paddingLeft.
                float dx = i * (bigRadius * 2 + 2 * bigRadius) + paddingLeft;
                float curR = bigRadius;
                if (i != frameIndex) {
                    curR = smallRadius;
                }
                float radius = curR;
                canvas.drawCircle(startX + dx, viewHeight / 2.0f, radius, paint);
            }
            // Posting the next redraw from inside onDraw keeps the loop going, and a draw with
            // running false posts none.
            postInvalidateDelayed(delayMilliseconds);
        }
    }

    private void initialize() {
        running = false;
        bigRadius = getResources().getDimension(R.dimen.big_radius);
        smallRadius = getResources().getDimension(R.dimen.small_radius);
        measuredWidth = getMeasuredWidth();
        viewHeight = getResources().getDimension(R.dimen.view_height);
        paddingLeft = getResources().getDimension(R.dimen.item_padding_left);
        delayMilliseconds = 500;
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
        }
    }

    public void setBigRadius(float bigRadius){
        this.bigRadius = bigRadius;
    }

    public void setSmallRadius(float smallRadius){
        this.smallRadius = smallRadius;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaintColor(int color){
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void setDelayMilliseconds(long delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
    }

    public synchronized void startAnimation() {
        if (running == false) {
            running = true;
            // Only the first call while stopped starts the loop, because the redraw it requests is
            // the one that keeps reposting.
            postInvalidate();
            setVisibility(VISIBLE);
        }
    }

    public synchronized void stopAnimation() {
        if (running == true) {
            running = false;
            postInvalidate();
            setVisibility(GONE);
        }
    }
}
