package com.app.dialog;

import android.app.Activity;

import com.app.base.R;

/**
 * Advice before picking a new avatar; confirm goes on to the picker.
 */
public class AvatarTipDialog extends BaseCommonDialog {

    public AvatarTipDialog(Activity activity) {
        super(activity, null);
        setTitleText("更换头像");
        setContent("请上传本人清晰的正脸照片作为头像，头像与真人照片一致才能通过认证。");
        setCancelText(R.string.cancel);
        setConfirmText("去上传");
    }
}
