/*
 * Edits a remark prefilled from the user and reports the trimmed text or a cancel to an optional
 * listener set through setListener.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * Edits the remark (a private name) the current user gives another user.
 */
public class RemarkDialog extends BaseDialog {

    public interface Listener {
        void onSubmit(String remark);

        void onCancel();
    }

    private Listener listener;

    public RemarkDialog(Activity activity, User user) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_remark);
        final EditText remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.setText(user.getRemark());
        // Puts the cursor after the prefilled remark.
        remarkEdit.setSelection(remarkEdit.getText().length());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Cancel closes the dialog before telling the listener.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // Confirm does not close the dialog; the listener decides whether to dismiss, for
                // example after saving. Leading and trailing spaces are trimmed, so a blank entry
                // arrives as "".
                listener.onSubmit(remarkEdit.getText().toString().trim());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
