/*
 * Builds the standard code-made card with no listener, then fills in title and message and gives
 * the cancel button the shared cancel string, which makes it visible.
 */
package com.app.dialog;

import android.content.Context;

import com.app.base.R;

/**
 * A question with cancel and confirm buttons.
 */
public class ConfirmDialog extends BaseCommonDialog {

    public ConfirmDialog(Context context, String title, String message) {
        super(context, null);
        setTitleText(title);
        setContent(message);
        setCancelText(R.string.cancel);
    }
}
