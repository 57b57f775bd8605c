package com.app.dialog;

import android.content.Context;

/**
 * A notice with a single confirm button.
 */
public class NoticeDialog extends BaseCommonDialog {

    public NoticeDialog(Context context, String text) {
        super(context, null);
        setContent(text);
    }
}
