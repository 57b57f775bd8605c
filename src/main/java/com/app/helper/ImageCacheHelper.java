package com.app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fits a screen's top bar under a transparent status bar: the view gets the status bar's height
 * as extra top padding (and as extra height when its height is fixed), once per view. All the
 * method names do the same; callers use different ones.
 */
public class ImageCacheHelper {

    private static final ImageCacheHelper INSTANCE = new ImageCacheHelper();
    private final Set<View> fitted = Collections.newSetFromMap(new WeakHashMap<>());

    protected ImageCacheHelper() {
    }

    public static ImageCacheHelper getInstance() {
        return INSTANCE;
    }

    public void setup(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void bind(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void bindTo(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void attach(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void init(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void setupStatusBar(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public void adjustTitleBar(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    private void fitStatusBar(Activity activity, View view) {
        if (activity == null || view == null || !fitted.add(view)) {
            return;
        }
        int inset = statusBarHeight(activity);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + inset, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += inset;
            view.setLayoutParams(lp);
        }
    }

    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
