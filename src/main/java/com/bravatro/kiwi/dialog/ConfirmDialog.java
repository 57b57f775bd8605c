package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.callback.ConfirmCallback;
import com.app.dialog.BaseCommonDialog;

/**
 * A confirm / cancel question. The title is the key of the question asked (not shown); the
 * callback gets it back on either button. onConfirm returning true keeps the dialog open.
 */
public class ConfirmDialog extends BaseCommonDialog {
    private final ConfirmCallback callback;
    private CharSequence title;

    public ConfirmDialog(Context context, String title, String message, String positiveText, ConfirmCallback callback) {
        super(context, null);
        this.callback = callback;
        this.title = title;
        setContent(message);
        setConfirmText(positiveText);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    @Override
    protected void onConfirmClick() {
        if (callback == null || !callback.onConfirm(title == null ? null : title.toString())) {
            dismiss();
        }
    }

    @Override
    protected void onCancelClick() {
        if (callback != null) {
            callback.onCancel(title == null ? null : title.toString());
        }
        dismiss();
    }
}
