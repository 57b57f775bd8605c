/*
 * Collects guide steps and turns them into a GuideView added over an activity's decor view. Each
 * step adds one target, a view id or a view, and one tip to parallel lists. build resolves the ids
 * through the activity and fixes the shape, so the ids must be findable and the shape set before
 * build. show builds on demand and does nothing for an unusable activity or when there are no
 * steps.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.Util;
import com.app.views.guideview.overlay.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide over an activity: steps are added in order (a target view or view id with its
 * tip), then build() and show() put the overlay on the activity's window. Tapping through the
 * last step calls the dismiss listeners.
 */
public class GuideView2 {

    private final Activity activity;
    /**
     * Holds Integer view ids or View objects; ids are resolved only in build.
     */
    private final List<Object> targets = new ArrayList<>();
    private final List<Tip> tips = new ArrayList<>();
    private HighlightShape shape = HighlightShape.RECTANGLE;
    private GuideView.OnDismissListener dismissListener;
    private GuideView.GuideListener guideListener;
    private GuideView guideView;

    public GuideView2(Activity activity) {
        this.activity = activity;
    }

    public GuideView2 addHighlight(int viewId, Tip tip) {
        targets.add(viewId);
        tips.add(tip);
        return this;
    }

    public GuideView2 addGuide(View target, Tip tip) {
        targets.add(target);
        tips.add(tip);
        return this;
    }

    public GuideView2 setShape(HighlightShape shape) {
        this.shape = shape;
        return this;
    }

    public GuideView2 setStyle(HighlightShape style) {
        return setShape(style);
    }

    public GuideView2 setOnDismissListener(GuideView.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public GuideView2 setGuideListener(GuideView.GuideListener listener) {
        this.guideListener = listener;
        return this;
    }

    public GuideView2 build() {
        List<View> views = new ArrayList<>();
        for (Object target : targets) {
            // An id that is not found gives a null target, and that step shows its tip without
            // positioning it.
            views.add(target instanceof Integer ? activity.findViewById((Integer) target) : (View) target);
        }
        // The shape is handed to the GuideView here, so calling setShape after build does not
        // change a guide already built.
        guideView = new GuideView(activity, views, tips, shape, () -> {
            // Both listeners run when the last step is passed, the dismiss listener first.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            if (guideListener != null) {
                guideListener.onGuideDismiss();
            }
        });
        return this;
    }

    public void show() {
        if (!Util.isActivityUseable(activity) || tips.isEmpty()) {
            return;
        }
        if (guideView == null) {
            build();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        // Showing means attached to a parent; after the last step the overlay removes itself, so
        // this becomes false.
        return guideView != null && guideView.getParent() != null;
    }

    /** Takes the guide off the screen without finishing it: the dismiss listeners are not called. */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }

    public void hide() {
        dismiss();
    }
}
