package com.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.login.R;

/**
 * Asks the user to agree to the user agreement and privacy policy before a login route goes on.
 * The payload names the route and comes back to the listener with the answer.
 */
public class PrivacyConfirmDialog extends BaseDialog {
    private final String content;
    private final PrivacyConfirmListener listener;
    private String payload;

    public PrivacyConfirmDialog(Context context, String content, PrivacyConfirmListener listener) {
        super(context);
        this.content = content;
        this.listener = listener;
        setCancelable(false);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_confirm;
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.tv_content)).setText(content);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_confirm).setOnClickListener(this::onClick);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
    }

    private void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm(payload);
        } else {
            listener.onCancel(payload);
        }
    }

    public interface PrivacyConfirmListener {
        void onConfirm(String payload);

        void onCancel(String payload);
    }
}
