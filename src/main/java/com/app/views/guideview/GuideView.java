/*
 * Draws the guide overlay and walks through its steps. Each step inflates the step's tip layout,
 * then after layout shifts it so the pointer view is centred on the target. It also records the
 * target's rectangle as the hole that onDraw cuts out of the dim. Taps call next, and past the
 * last step the view detaches from its parent and runs onFinished; targets and tips are indexed by
 * the same step.
 */
package com.app.views.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.views.guideview.overlay.Tip;

import java.util.List;

/**
 * The full-screen guide overlay: dims the screen, shows one step's tip layout with its pointer
 * placed on the step's target, and moves to the next step on each tap. After the last step it
 * removes itself and tells its listener.
 */
public class GuideView extends FrameLayout {

    private final List<View> targets;
    private final List<Tip> tips;
    private final HighlightShape shape;
    private final Runnable onFinished;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    /**
     * Starts at -1 so the constructor's call to next shows step 0.
     */
    private int step = -1;

    GuideView(Context context, List<View> targets, List<Tip> tips, HighlightShape shape, Runnable onFinished) {
        super(context);
        this.targets = targets;
        this.tips = tips;
        this.shape = shape;
        this.onFinished = onFinished;
        setWillNotDraw(false);
        // The software layer gives the view its own bitmap, so CLEAR erases pixels there to
        // transparent and the hole shows the screen beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
        setOnClickListener(v -> next());
        next();
    }

    private void next() {
        // Drops the previous step's tip before the next one is shown.
        removeAllViews();
        step++;
        // Past the last tip: with 3 tips, the fourth call (step 3) ends the guide.
        if (step >= tips.size()) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            onFinished.run();
            return;
        }
        final View tipView = LayoutInflater.from(getContext()).inflate(tips.get(step).getLayoutId(), this, false);
        addView(tipView);
        final View pointer = tipView.findViewById(tips.get(step).getPointerId());
        final View target = targets.get(step);
        // After layout: move the tip so its pointer's centre lies on the target's centre.
        tipView.post(() -> {
            // Without a target or pointer, the tip stays where it was inflated and the hole keeps
            // its previous rectangle.
            if (target == null || pointer == null) {
                return;
            }
            int[] targetAt = new int[2];
            int[] pointerAt = new int[2];
            int[] selfAt = new int[2];
            target.getLocationInWindow(targetAt);
            pointer.getLocationInWindow(pointerAt);
            getLocationInWindow(selfAt);
            // Both positions are window coordinates, so the difference is the shift needed: a
            // target at x 100, width 40 (centre 120) and a pointer at x 20, width 10 (centre 25)
            // give 95.
            tipView.setTranslationX(targetAt[0] + target.getWidth() / 2f - pointerAt[0] - pointer.getWidth() / 2f);
            tipView.setTranslationY(targetAt[1] + target.getHeight() / 2f - pointerAt[1] - pointer.getHeight() / 2f);
            // The hole is kept in this view's own coordinates, hence its window position is
            // subtracted.
            hole.set(targetAt[0] - selfAt[0], targetAt[1] - selfAt[1],
                    targetAt[0] - selfAt[0] + target.getWidth(), targetAt[1] - selfAt[1] + target.getHeight());
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        // NOLIGHT matches neither branch, so only the dim is drawn.
        if (shape == HighlightShape.RECTANGLE) {
            canvas.drawRect(hole, clearPaint);
        } else if (shape == HighlightShape.CIRCLE) {
            // The radius is half the larger side; an 80x40 target gets radius 40, covering its
            // full width.
            canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, clearPaint);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface GuideListener {
        void onGuideDismiss();
    }
}
