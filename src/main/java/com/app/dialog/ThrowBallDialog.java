package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.app.base.R;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The throw-ball invitation pushed by the server: its text (error_reason) with ignore and
 * confirm; confirm opens the invitation's link (error_url) when it has one.
 */
public class ThrowBallDialog extends BaseCommonDialog {

    private final ThrowBallDialogInfo info;

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, null);
        this.info = info;
        setTitleText("扔球邀请");
        setContent(TextUtils.isEmpty(info.getError_reason()) ? "有人向你扔来了一个球" : info.getError_reason());
        setCancelText(R.string.cancel);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onConfirmClick() {
        if (!TextUtils.isEmpty(info.getError_url())) {
            ServiceProvider.getChatProvider().openUrl(info.getError_url());
        }
        super.onConfirmClick();
    }
}
