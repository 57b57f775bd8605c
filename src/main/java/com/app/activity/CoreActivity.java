package com.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.iview.BaseView;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.widget.CoreWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen. onCreate runs onBeforeCreate, onCreateContent (the screen sets its
 * layout), onCreateWidget (the screen finds its widget and starts it), then onAfterCreate; the
 * widget then follows the activity's resume, pause, new intent and destroy. Every permission
 * answer goes to PermissionManager. The object a screen was opened with (putParam) is read with
 * getParam.
 */
public class CoreActivity extends AppCompatActivity implements BaseView {
    private static final String PARAM_KEY = "core_param_key";
    private static final Map<Integer, Object> PARAMS = new HashMap<>();
    private static int nextParamKey;

    protected String className;
    private Object param;
    private CoreWidget widget;
    private ProgressDialog progressDialog;

    /** Attaches param to the intent that opens a screen; the screen reads it with getParam. */
    public static synchronized void putParam(Intent intent, Object param) {
        int key = ++nextParamKey;
        PARAMS.put(key, param);
        intent.putExtra(PARAM_KEY, key);
    }

    private static synchronized Object takeParam(Intent intent) {
        if (intent == null || !intent.hasExtra(PARAM_KEY)) {
            return null;
        }
        return PARAMS.get(intent.getIntExtra(PARAM_KEY, 0));
    }

    private static synchronized void releaseParam(Intent intent) {
        if (intent != null && intent.hasExtra(PARAM_KEY)) {
            PARAMS.remove(intent.getIntExtra(PARAM_KEY, 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        className = getClass().getSimpleName();
        param = takeParam(getIntent());
        setRequestedOrientation();
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        widget = onCreateWidget();
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    /** Keeps the screen upright; full-screen players override it. */
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /** Finds the screen's widget in its layout and starts it; none by default. */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    /** Sets the screen's listeners once its views are there. */
    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    public Object getParam() {
        return param;
    }

    public String getParamStr() {
        return param == null ? null : String.valueOf(param);
    }

    public String getClassName() {
        return className;
    }

    public CoreActivity getActivity() {
        return this;
    }

    /** The screen's presenter: its widget's, else a plain one (the common answer checks). */
    public BasePresenter getPresenter() {
        BasePresenter presenter = widget != null ? widget.getPresenter() : null;
        return presenter != null ? presenter : new BasePresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Object newParam = takeParam(intent);
        if (newParam != null) {
            releaseParam(getIntent());
            param = newParam;
        }
        setIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    /** The screen's widget sees a key first and may consume it (e.g. back while it is busy). */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (widget != null && widget.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            releaseParam(getIntent());
        }
        hideProgress();
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A touch outside the focused text field closes the soft keyboard when hideKeyboard agrees.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus != null && hideKeyboard(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** True when the touch lies outside the focused text field. */
    protected boolean hideKeyboard(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    @Override
    public void showToast(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        showProgress("", true, false);
    }

    @Override
    public void showProgress(int msgId, boolean cancelable, boolean withIcon) {
        showProgress(getString(msgId), cancelable, withIcon);
    }

    public void showProgress(String msg, boolean cancelable, boolean withIcon) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(dialog -> cancelProgress());
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The user cancelled the progress dialog. */
    public void cancelProgress() {
        hideProgress();
    }
}
