/*
 * Shows one family's card from the given Family, and each action button closes the card before
 * navigating through BaseNavigator to the family's chat or detail page.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Family;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * A family's card: avatar, name and id; "进入家族" enters its chat, "查看详情" opens its page.
 */
public class FamilyDialog extends BaseDialog {

    public FamilyDialog(Context context, final Family family) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_family);
        // Stretches the dialog window to the full screen width; the style alone does not set it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // The default avatar is shown while the image loads or when it cannot be loaded.
        new ImageLoader(R.mipmap.icon_default_avatar).displayImage(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_name)).setText(family.getName());
        ((TextView) findViewById(R.id.tv_id)).setText("ID:" + family.getId());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_enter).setOnClickListener(v -> {
            // Dismissed first, so the card is gone when the next screen opens.
            dismiss();
            BaseNavigator.getInstance().enterFamilyChat(family);
        });
        findViewById(R.id.tv_detail).setOnClickListener(v -> {
            dismiss();
            // The detail page takes the id as a string, while the chat takes the whole Family.
            BaseNavigator.getInstance().openFamilyDetail(String.valueOf(family.getId()));
        });
    }
}
