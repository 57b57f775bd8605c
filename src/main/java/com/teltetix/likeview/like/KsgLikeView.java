package com.teltetix.likeview.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Floats a heart, picked at random from the added images, from the bottom centre up along a random Bezier
 * curve, fading out on the way; each tap adds one.
 */
public class KsgLikeView extends AnimationLayout {
    private static final long ENTER_DURATION = 300;
    private static final long CURVE_DURATION = 3000;

    private final List<Integer> likeImages = new ArrayList<>();

    public KsgLikeView(Context context) {
        super(context);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeImages(Integer... resIds) {
        likeImages.addAll(Arrays.asList(resIds));
        if (!likeImages.isEmpty()) {
            loadImageBounds(likeImages.get(0));
        }
    }

    /** Starts one heart; does nothing before images are added or the view is laid out. */
    public void addFavor() {
        if (likeImages.isEmpty() || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(likeImages.get(random.nextInt(likeImages.size())));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(heart, params);

        PointF start = new PointF((viewWidth - imageWidth) / 2, viewHeight - imageHeight);
        PointF end = new PointF(random.nextInt(Math.max(1, (int) (viewWidth - imageWidth))), 0);
        heart.setX(start.x);
        heart.setY(start.y);

        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(heart, "scaleX", 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, "alpha", 0.2f, 1f));
        enter.setDuration(ENTER_DURATION);

        TypeEvaluator<PointF> evaluator = evaluatorCache.getEvaluator(randomPoint(2), randomPoint(1));
        ValueAnimator curve = ValueAnimator.ofObject(evaluator, start, end);
        curve.addUpdateListener(new PositionUpdateListener(heart));
        curve.setDuration(CURVE_DURATION);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(enter, curve);
        all.setInterpolator(new AccelerateDecelerateInterpolator());
        all.addListener(new AnimatorEndListener(heart, this, all));
        all.start();
    }

    /** A control point across the width, in the lower (part 2) or upper (part 1) half of the height. */
    private PointF randomPoint(int part) {
        float x = random.nextInt(Math.max(1, viewWidth));
        float y = random.nextInt(Math.max(1, viewHeight / 2)) + (part == 2 ? viewHeight / 2f : 0);
        return new PointF(x, y);
    }
}
