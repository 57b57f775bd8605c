package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.BaseActivity;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * A screen's content: a view the activity's layout holds under an id. start(activity) builds it
 * (presenter, onCreateContent which loads the layout, addViewAction, onAfterCreate); afterwards
 * it follows the activity's resume, pause, new intent and destroy.
 */
public class CoreWidget extends FrameLayout implements BaseView {
    protected BaseActivity mActivity;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(BaseActivity activity) {
        mActivity = activity;
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    /** Starts with the activity the widget was inflated in. */
    public void start() {
        start((BaseActivity) getContext());
    }

    /** Inflates the widget's layout into it. */
    protected void loadLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    /** Hook: widgets that report to a screen other than their activity take it here. */
    public void setWidgetView(BaseView widgetView) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** A result for a screen this widget's activity opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
