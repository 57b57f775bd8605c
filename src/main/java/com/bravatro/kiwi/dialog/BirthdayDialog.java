/*
 * Shows a birthday greeting built from the current user's nickname and a fixed wish, with one
 * button that closes it.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The birthday greeting opened from the home tab's cake; "谢谢" closes it.
 */
public class BirthdayDialog extends BaseDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_birthday_kiwi);
        TextView content = findViewById(R.id.tv_content);
        // Read once at construction, so the shown name does not follow later changes.
        content.setText(ServiceProvider.getBadgeProvider().getCurrentUser().getNickname() + "，祝你生日快乐！");
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
