package com.app.dialog;

import android.content.Context;
import android.text.Html;

import com.app.base.R;

/**
 * A message given as HTML (e.g. a name in a font colour). With showCancel it asks a question
 * (cancel and confirm), otherwise it only informs (one button, see setButton).
 */
public class MessageDialog extends BaseCommonDialog {

    public MessageDialog(Context context, String message, boolean showCancel) {
        super(context, null);
        setContent(Html.fromHtml(message == null ? "" : message, Html.FROM_HTML_MODE_LEGACY));
        if (showCancel) {
            setCancelText(R.string.cancel);
        }
    }

    public void setButton(String text) {
        setConfirmText(text);
    }
}
