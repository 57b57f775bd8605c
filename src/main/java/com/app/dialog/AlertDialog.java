package com.app.dialog;

import android.app.Activity;

/**
 * A plain message with a confirm button; a cancel button appears once setCancelText gives it a
 * text.
 */
public class AlertDialog extends BaseCommonDialog {

    public AlertDialog(Activity activity, String title, String message) {
        super(activity, null);
        setTitleText(title);
        setContent(message);
    }

    public AlertDialog(Activity activity, String message) {
        this(activity, null, message);
    }
}
