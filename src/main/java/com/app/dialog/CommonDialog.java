package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.app.base.R;
import com.app.util.DisplayHelper;

/**
 * The app's general confirm dialog: optional title, content, confirm and cancel buttons and a tag
 * that is handed back to the listener, so one listener can serve several dialogs. When a confirm
 * text is given without a cancel text, the dialog has a single button.
 */
public class CommonDialog extends BaseCommonDialog {

    private final String tag;
    private final CommonDialogListener listener;

    public CommonDialog(Context context, String content) {
        this(context, null, content, null, "", null, null);
        setCancelText("");
    }

    /** Uses the caller's layout (ids tv_title, tv_content, tv_cancel, tv_confirm, each optional). */
    public CommonDialog(Context context, int layoutId, String content, CommonDialogListener listener) {
        this(context, null, content, null, null, null, listener);
        useLayout(layoutId);
        setContent(content);
    }

    public CommonDialog(Context context, String content, String tag, CommonDialogListener listener) {
        this(context, null, content, null, null, tag, listener);
    }

    public CommonDialog(Context context, String title, String content, String tag, CommonDialogListener listener) {
        this(context, title, content, null, null, tag, listener);
    }

    /** title is Object so a null title is not ambiguous: it then picks the listener-first form, which builds the same dialog. */
    public CommonDialog(Context context, Object title, String content, String confirmText, String cancelText) {
        this(context, title == null ? null : title.toString(), content, confirmText, cancelText, null, null);
    }

    public CommonDialog(Context context, CommonDialogListener listener, String content, String confirmText, String cancelText) {
        this(context, null, content, confirmText, cancelText, null, listener);
    }

    public CommonDialog(Context context, String title, String content, String confirmText, String cancelText,
                        CommonDialogListener listener) {
        this(context, title, content, confirmText, cancelText, null, listener);
    }

    public CommonDialog(Context context, String title, String content, String confirmText, String cancelText,
                        String tag, CommonDialogListener listener) {
        super(context, null);
        this.tag = tag;
        this.listener = listener;
        setTitleText(title);
        setContent(content);
        setConfirmText(confirmText);
        if (!TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(confirmText)) {
            setCancelText(TextUtils.isEmpty(cancelText) ? getContext().getString(R.string.cancel) : cancelText);
        }
        setOnCancelListener(dialog -> notifyCancel());
    }

    private String contentText() {
        return contentView == null ? "" : contentView.getText().toString();
    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            String content = contentText();
            listener.onConfirm(tag);
            listener.onConfirm(tag, content);
            listener.onConfirmWithExtra(tag, content);
            listener.onDialogResult(tag, content);
            listener.onResult(tag, content);
            listener.onSubmit(content, tag);
        }
        super.onConfirmClick();
    }

    @Override
    protected void onCancelClick() {
        notifyCancel();
        super.onCancelClick();
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel(tag);
            listener.onAction(tag);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    public void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }

    public void setMessageGravity(int gravity) {
        setContentGravity(gravity);
    }

    public void setContentColor(int color) {
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    public void setConfirmTextColor(int color) {
        if (confirmView != null) {
            confirmView.setTextColor(color);
        }
    }

    public void setConfirmColor(int color) {
        setConfirmTextColor(color);
    }

    public void setCancelTextColor(int color) {
        if (cancelView != null) {
            cancelView.setTextColor(color);
        }
    }

    public void setButtonColor(int color) {
        setConfirmTextColor(color);
        setCancelTextColor(color);
    }

    public void setConfirmBackgroundColor(int color) {
        if (confirmView != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(color);
            bg.setCornerRadius(DisplayHelper.dp2px(12));
            confirmView.setBackground(bg);
            confirmView.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Every answer has a no-op default, so a listener overrides only the forms it uses. Confirm
     * delivers (tag, content) to each confirm form; cancel, the cancel button or back, delivers
     * the tag to onCancel and onAction.
     */
    public interface CommonDialogListener {
        default void onConfirm(String tag) {
        }

        default void onConfirm(String tag, String content) {
        }

        default void onConfirmWithExtra(String tag, String content) {
        }

        default void onDialogResult(String tag, String content) {
        }

        default void onResult(String tag, String content) {
        }

        default void onSubmit(String content, String tag) {
        }

        default void onCancel(String tag) {
        }

        default void onAction(String tag) {
        }
    }
}
