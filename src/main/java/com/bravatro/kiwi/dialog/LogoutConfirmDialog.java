/*
 * Asks the user to confirm a logout for one User. The constructor builds a full-screen dialog that
 * back presses and outside taps cannot close, and bindUser sets the cancel label and the HTML
 * reason. Taps are passed on to a ConfirmCallback that the caller supplies.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

public class LogoutConfirmDialog extends BaseDialog {

    private HtmlTextView contentView;
    private ImageView closeButton;
    private AnsenTextView cancelButton,confirmButton;

    private ConfirmCallback callback;
    private User user;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // With no callback set, every tap stops here, iv_close included, so setCallback must
            // be called before any button can close the dialog.
            if (callback == null) {
                return;
            }
            if (v.getId() == R.id.tv_cancel) {
                // Reads the user stored by the constructor, not one passed to a later bindUser
                // call. When cancellation is allowed, the tap only calls onCancel and leaves the
                // dialog open; otherwise it just dismisses.
                if (LogoutConfirmDialog.this.user.isCan_cancellation()) {
                    callback.onCancel();
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                callback.onConfirm();
                dismiss();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public LogoutConfirmDialog(Context context, User user) {
        super(context, R.style.base_dialog);
        this.initView(R.layout.dialog_logout_confirm, user);
    }

    private void initView(int resourceId, User user) {
        setContentView(resourceId);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);// false点击dialog外部不消失
        setCancelable(false);// false 物理键不可取消
        // Stored before bindUser runs so the click listener can read it when a button fires.
        this.user = user;

        contentView = findViewById(R.id.tv_content);
        closeButton = findViewById(R.id.iv_close);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        bindUser(user);
    }

    /**
     * 为UI绑定数据
     */
    public void bindUser(User user) {
        if (user == null) {
            return;
        }

        // The label follows the same flag the listener tests: "立即注销" when cancellation is allowed,
        // otherwise "取消".
        if (user.isCan_cancellation()) {
            cancelButton.setText("立即注销");
        } else {
            cancelButton.setText("取消");
        }

        // A null or empty reason leaves whatever text the layout gives tv_content.
        if (!TextUtils.isEmpty(user.getError_reason())) {
            contentView.setHtmlText(user.getError_reason());
        }
    }

    /**
     * Both methods have empty defaults, so a caller overrides only the one it needs.
     */
    public interface ConfirmCallback {
        default void onCancel() {
        }

        default void onConfirm() {
        }
    }
}
