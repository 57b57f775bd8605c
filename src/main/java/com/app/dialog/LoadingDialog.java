/*
 * Builds a rounded dark box in code holding a spinner, plus a message line that stays hidden until
 * setMessage gives it text. The retry row and the cancel listener are added only when a callback
 * is passed. Without a callback, the dialog shows just the spinner and message, and closing it
 * reports nothing. Taps outside the box never close it.
 */
package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.base.R;
import com.app.ui.DialogCallback;
import com.app.util.DisplayHelper;

/**
 * A spinner with an optional message. With a callback it also offers a retry button: retry
 * closes the dialog and calls confirm, cancelling it (back key, outside tap) calls cancel.
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Kept as a field so setMessage can change the text after construction, including when
     * BaseDialog.showProgress reuses one instance.
     */
    private final TextView messageView;

    public LoadingDialog(Context context, final DialogCallback callback) {
        super(context, R.style.base_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = DisplayHelper.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC (204 of 255) makes the black box about 80% opaque, so the screen behind
        // stays faintly visible.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayHelper.dp2px(10));
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        if (callback != null) {
            TextView retryView = new TextView(context);
            retryView.setText("重试");
            retryView.setTextColor(Color.WHITE);
            retryView.setGravity(Gravity.CENTER);
            retryView.setPadding(pad, pad / 2, pad, 0);
            // Retry dismisses first, and dismiss does not trigger the cancel listener, so a retry
            // tap reports only confirm, never cancel as well.
            retryView.setOnClickListener(v -> {
                dismiss();
                callback.confirm(LoadingDialog.this);
            });
            root.addView(retryView);
            // This runs only when the dialog is cancelled, for example by the back key while
            // cancelable, not when it is dismissed.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.cancel(LoadingDialog.this);
                }
            });
        }
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null or empty message hides the line, so the box shrinks back to the spinner alone;
     * showProgress() with no arguments passes an empty message.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
