package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * Shown after greeting a user from their profile: the greeting sent, the free chats left with
 * them, and a button that goes on to the chat.
 */
public class AccostDialog extends BaseDialog {

    public interface Listener {
        void onStartChat();

        void onFreeChatNumChanged(User user, int freeChatNum);
    }

    private final Listener listener;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private User user;

    public AccostDialog(Context context, User user, String message, Listener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_accost);
        this.listener = listener;
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_start_chat).setOnClickListener(v -> {
            dismiss();
            if (this.user.getFree_chat_num() > 0) {
                this.listener.onFreeChatNumChanged(this.user, 0);
            }
            this.listener.onStartChat();
        });
        update(user, message);
    }

    public void update(User user, String message) {
        this.user = user;
        imageLoader.displayAvatar(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getShowName());
        TextView freeChatText = findViewById(R.id.tv_free_chat_num);
        freeChatText.setText(user.getFree_chat_num() > 0
                ? getContext().getString(R.string.accost_free_chat_num, user.getFree_chat_num()) : "");
        updateText(message);
    }

    /** The greeting text, also replaced by the one picked on the greeting page. */
    public void updateText(String message) {
        ((TextView) findViewById(R.id.tv_content)).setText(message);
    }
}
