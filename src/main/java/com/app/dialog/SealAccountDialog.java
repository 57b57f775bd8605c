package com.app.dialog;

import android.content.Context;

/**
 * Tells that the account is sealed. It can only be closed with its button.
 */
public class SealAccountDialog extends BaseCommonDialog {

    public SealAccountDialog(Context context, String statusText) {
        super(context, null);
        setTitleText("账号已被封禁");
        setContent(statusText);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
