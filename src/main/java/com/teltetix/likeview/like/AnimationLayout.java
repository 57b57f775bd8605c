/*
 * Base frame layout for floating-view animations. A child animated by an AnimatorSet can be given
 * AnimatorEndListener, which tracks the set in animatorSets and removes the child when the set
 * ends. cancelAnimations, also run on detach, cancels every tracked set without firing their end
 * callbacks. PositionUpdateListener moves a child along the PointF values of a ValueAnimator while
 * fading it out, and the shared EvaluatorCache supplies curve evaluators. viewWidth and viewHeight
 * follow the measured size for placing children.
 */
package com.teltetix.likeview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltetix.likeview.like.evaluator.EvaluatorCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AnimationLayout extends FrameLayout {

    protected final Random random = new Random();

    protected int viewWidth;
    protected int viewHeight;
    protected float imageWidth;
    protected float imageHeight;
    protected EvaluatorCache evaluatorCache;
    protected List<AnimatorSet> animatorSets;

    public AnimationLayout(Context context) {
        this(context, null);
    }

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        this.animatorSets = new ArrayList<>();
        this.evaluatorCache = new EvaluatorCache();
    }

    /*
     * 设置图片宽高
     * */
    public void loadImageBounds(final int resId) {
        // Decodes only the bounds, so no pixel memory is allocated; the resulting size reflects
        // density scaling, and a failed decode reports -1 for both.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), resId,
                options);
        this.imageWidth = options.outWidth;
        this.imageHeight = options.outHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached on every measure pass and again on size change, so subclasses read the current
        // size from fields.
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    /**
     * 取消所有动画
     */
    public void cancelAnimations() {
        for (final AnimatorSet set : animatorSets) {
            // Listeners are cleared before cancel so no end callback runs; otherwise
            // AnimatorEndListener would remove from animatorSets while this loop iterates over it.
            set.getListeners()
                    .clear();
            set.cancel();
        }
        animatorSets.clear();
        evaluatorCache.clear();
    }


    protected class AnimatorEndListener extends AnimatorListenerAdapter {

        private final View view;
        private final ViewGroup parent;
        private final AnimatorSet animatorSet;

        protected AnimatorEndListener(final View view, final ViewGroup parent, final AnimatorSet animatorSet) {
            super();
            this.view = view;
            this.parent = parent;
            this.animatorSet = animatorSet;
            // The set is tracked from the moment its listener is constructed, even before the set
            // starts.
            animatorSets.add(this.animatorSet);
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            // Detaches the animated view once the set ends and stops tracking the set.
            this.parent.removeView(view);
            animatorSets.remove(animatorSet);
        }
    }
    /* !!! 自定义属性动画效果 !!! */
    protected static class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View view;

        protected PositionUpdateListener(View view) {
            super();
            this.view = view;
        }

        /**
         * This method will be invoked on each animation frame.
         *
         * @param animation The animation which triggered this update.
         */
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            // The animator must produce PointF values, such as those from the Bezier evaluator;
            // the point becomes the view's top-left position.
            final PointF position = (PointF) animation.getAnimatedValue();
            //!!动画的坐标根据返回的大小随时改变!!
            view.setX(position.x);
            view.setY(position.y);
            //改变透明度
            view.setAlpha(1 - animation.getAnimatedFraction());

        }

    }
}
