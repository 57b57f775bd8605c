package k.i.w.i.m.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.form.UserForm;

/**
 * The official and system messages (sender 1, 2 or 5, given as the screen's parameter): the same
 * message list as a private chat, read only.
 */
public class KiwiSystemChatWidget extends KiwiChatWidget {

    public KiwiSystemChatWidget(Context context) {
        super(context);
    }

    public KiwiSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected UserForm getUserForm() {
        UserForm form = new UserForm(Integer.parseInt(getParamStr()), "", "system");
        form.nickName = getString(R.string.system_message);
        return form;
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setVisibility(R.id.chat_input, false);
    }
}
