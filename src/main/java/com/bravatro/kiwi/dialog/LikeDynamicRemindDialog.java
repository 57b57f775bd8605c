package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The one-time hint that a dynamic can be liked; "知道了" closes it.
 */
public class LikeDynamicRemindDialog extends BaseDialog {

    public LikeDynamicRemindDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_like_dynamic_remind);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
