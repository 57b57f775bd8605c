/*
 * Flips through one child view per adapter item, rebuilding the children whenever the adapter
 * reports a change and starting the flip cycle after each rebuild. startScroll sets the flip
 * interval and the in and out animations from the layout attributes. The custom duration is
 * applied only when vsl_isCusDuration is true. Defaults are 200 ms per animation and 1800 ms
 * between flips.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.app.util.MLog;
import com.bravatro.kiwi.R;

public class VerticalScrollLayout extends ViewFlipper {

    private ListAdapter adapter;

    /**
     * 动画滚动时间
     */
    private int animDuration = 200;
    private boolean customDuration = false;
    /**
     * 滚动间隔
     */
    private int sleepTime = 1800;

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public VerticalScrollLayout(Context context) {
        this(context, null);
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalScrollLayout);
        animDuration = a.getInt(R.styleable.VerticalScrollLayout_vsl_animDuration, animDuration);
        customDuration=a.getBoolean(R.styleable.VerticalScrollLayout_vsl_isCusDuration,false);
        sleepTime = a.getInt(R.styleable.VerticalScrollLayout_vsl_sleepTime, sleepTime);
        a.recycle();
    }

    /**
     * 设置垂直滚动的间隔和进出动画
     */
    public void startScroll() {
        // An in-animation that is already set means startScroll has run before, so it returns
        // without reloading the animations.
        if (getInAnimation() != null) {
            MLog.i("ansen","动画已开启");
            return;
        }
        setFlipInterval(sleepTime);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_out);
        if(customDuration) {
            in.setDuration(animDuration);
            out.setDuration(animDuration);
        }
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshViews();
    }

    /**
     * 添加数据
     */
    private void refreshViews() {
        // With no adapter or no items the current children are left in place and flipping is not
        // restarted.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each rebuild asks for fresh views by passing no convert view. A null view throws
            // after the old children were already removed.
            View view = adapter.getView(i, null, this);
            if (view == null) {
                throw new NullPointerException("View can't be null");
            }
            addView(view);
        }
        startFlipping();
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

}
