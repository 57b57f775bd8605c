package com.app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.activity.ActivityWatcher;
import com.app.base.R;
import com.app.presenter.BasePresenter;

/**
 * Base of the app's dialogs. A subclass either sets its content in its constructor, or returns a
 * layout from getLayoutId(), which is inflated on first show before initView() and initListener()
 * run. The presenter is created in the constructor (getPresenter / createPresenter), so a
 * subclass can use it right after super(...).
 */
public class BaseDialog extends Dialog {

    private BasePresenter basePresenter;
    private LoadingDialog progressDialog;
    private boolean dismissed;
    private Application.ActivityLifecycleCallbacks destroyWatcher;

    /**
     * While set, a dialog still showing when its activity is destroyed gets tryOnActivityDestroy()
     * (e.g. to show itself again on the next activity).
     */
    protected boolean restoreOnActivityDestroy;

    public BaseDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme == 0 ? R.style.base_dialog : theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initView();
            initListener();
        }
    }

    /**
     * Same as Dialog's, declared non-null so Kotlin subclasses can bind their views to non-null
     * properties (a missing id still returns null).
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    public BasePresenter getPresenter() {
        if (basePresenter == null) {
            basePresenter = createPresenter();
        }
        return basePresenter;
    }

    @Override
    public void show() {
        dismissed = false;
        super.show();
        if (restoreOnActivityDestroy && destroyWatcher == null && hostActivity() != null) {
            watchOwnerDestroy(hostActivity());
        }
    }

    @Override
    public void dismiss() {
        dismissed = true;
        hideProgress();
        unwatchOwnerDestroy();
        super.dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    /** Called when the activity goes away under a showing dialog while restoreOnActivityDestroy is set. */
    public void tryOnActivityDestroy() {
    }

    private void watchOwnerDestroy(final Activity owner) {
        destroyWatcher = new ActivityWatcher() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != owner) {
                    return;
                }
                unwatchOwnerDestroy();
                if (isShowing() && restoreOnActivityDestroy) {
                    // Only the window goes; the subclass's own dismiss (and what it reports) does not run.
                    BaseDialog.super.dismiss();
                    tryOnActivityDestroy();
                }
            }
        };
        owner.getApplication().registerActivityLifecycleCallbacks(destroyWatcher);
    }

    private void unwatchOwnerDestroy() {
        if (destroyWatcher != null) {
            hostActivity().getApplication().unregisterActivityLifecycleCallbacks(destroyWatcher);
        }
        destroyWatcher = null;
    }

    /** The activity the dialog was made for (its context, unwrapped). */
    private Activity hostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    protected void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void setOnClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    protected void setViewClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    protected void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setViewVisibility(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    protected void setVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    protected void setVisibility(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    public void showProgress() {
        showProgress("", true);
    }

    /**
     * A small spinner over this dialog; message may be empty.
     */
    public void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext(), null);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void requestDataFinish() {
        hideProgress();
    }
}
