/*
 * Base for screen widgets. It passes params, finishing, toasts and progress on to the hosting
 * activity held in mActivity, and its setters look up ids within the widget's own views, doing
 * nothing when the view is missing. formCallback builds one handler for form submissions: it hides
 * progress, checks the answer, runs an optional success step, shows a message and closes the
 * screen. Subclasses that assign smartRefreshLayout stop it in requestDataFinish with the same
 * footer guard the fragments use.
 */
package com.app.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.presenter.ImageLoader;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The widgets' base: helpers over the widget's own views and its activity.
 */
public class BaseWidget extends CoreWidget implements OnRefreshLoadMoreListener {
    /**
     * Assigned by a subclass; while it is null, requestDataFinish does nothing.
     */
    protected SmartRefreshLayout smartRefreshLayout;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity that CoreWidget holds, returned as a BaseActivity.
     */
    public BaseActivity getActivity() {
        return mActivity;
    }

    public Object getParam() {
        // The object the screen was opened with, taken from the activity.
        return mActivity.getParam();
    }

    public String getParamStr() {
        return mActivity.getParamStr();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public void finish() {
        mActivity.finish();
    }

    /** Back from the widget's own back control: closes the screen. */
    public void goBack() {
        finish();
    }

    /**
     * The answer to a form this widget submitted: a refusal shows its reason; success runs onSuccess (may be null), shows the
     * server's message or doneText and closes the screen.
     */
    protected <T extends CoreProtocol> RequestDataCallback<T> formCallback(String doneText, java.util.function.Consumer<T> onSuccess) {
        // Example: a refusal with the reason "name taken" shows that reason and leaves the screen
        // open. A success with an empty reason runs onSuccess, shows doneText and closes the
        // screen.
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T result) {
                // Progress is hidden before any check, so the dialog closes on every outcome,
                // including a failed check.
                hideProgress();
                // Uses the widget presenter's common check; a false result ends the handler with
                // nothing more done here.
                if (!getPresenter().checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                if (onSuccess != null) {
                    onSuccess.accept(result);
                }
                // A non-empty server message wins over doneText.
                showToast(TextUtils.isEmpty(result.getError_reason()) ? doneText : result.getError_reason());
                finish();
            }
        };
    }

    /**
     * Ends the screen the same way goBack does.
     */
    public void handleBack() {
        finish();
    }

    /** Shows the picture at url in the view with this id; the loader keeps it in its memory cache. */
    public void displayImageWithCacheable(int id, String url, int defaultResId) {
        // A new loader is made on each call.
        new ImageLoader(-1).displayImage(url, findViewById(id), defaultResId);
    }

    public void setVisibility(int id, int visibility) {
        // The lookup searches only this widget's views; an id that is not found does nothing.
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setText(int id, int resId) {
        // The text is resolved from the string resource, then set through the CharSequence
        // overload.
        setText(id, getString(resId));
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setImageResource(int id, int resId) {
        // The view under id must be an ImageView, or the cast throws ClassCastException.
        setImageResource((ImageView) findViewById(id), resId);
    }

    public void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** A request ended: stops the pull-to-refresh. */
    @Override
    public void requestDataFinish() {
        if (smartRefreshLayout != null) {
            // Shares the fragments' footer guard, so a layout without a footer cannot loop on
            // load-more.
            BaseFragment.giveFooter(smartRefreshLayout);
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showToast(String message) {
        // Goes through the activity's toast, which drops null or empty messages.
        mActivity.showToast(message);
    }

    @Override
    public void showProgress() {
        mActivity.showProgress();
    }

    public void showProgress(boolean cancelable) {
        // Shows an empty message with no icon; cancelable decides whether the back key dismisses
        // it.
        mActivity.showProgress("", cancelable, false);
    }

    @Override
    public void showProgress(int msgId, boolean cancelable, boolean withIcon) {
        mActivity.showProgress(getString(msgId), cancelable, withIcon);
    }

    @Override
    public void hideProgress() {
        // The activity dismisses the dialog only if it is showing, so an extra call does no harm.
        mActivity.hideProgress();
    }

    /** Pull-to-refresh hooks for the screens that hand themselves to their SmartRefreshLayout. */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
