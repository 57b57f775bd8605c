package com.bravatro.kiwi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A background picture that drifts slowly left and right while it is on screen. It is drawn a
 * little larger than its bounds so the edges never show.
 */
public class LeftRightMoveImageView extends AppCompatImageView {
    private static final float SCALE = 1.2f;
    private ValueAnimator animator;

    public LeftRightMoveImageView(Context context) {
        super(context);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setScaleX(SCALE);
        setScaleY(SCALE);
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(8000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The largest shift keeps the scaled picture covering the view.
        animator.addUpdateListener(a -> setTranslationX((float) a.getAnimatedValue() * getWidth() * (SCALE - 1) / 2));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
