/*
 * Adds one common phrase. save trims the input, refuses an empty one with a toast, and sends the
 * rest through addQuickReply; the page finishes only on a success reply.
 */
package k.i.w.i.m.addcommonwords;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;

import k.i.w.i.m.assemble.R;

/**
 * Writes a new common phrase; save sends it and closes the page when the server accepts it.
 */
public class KiwiAddCommonWordsWidget extends BaseWidget {
    private EditText contentView;

    public KiwiAddCommonWordsWidget(Context context) {
        super(context);
    }

    public KiwiAddCommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiAddCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_common_words);
        contentView = findViewById(R.id.et_content);
    }

    public void save() {
        // Because of the trim, input made only of spaces counts as empty.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入常用语");
            return;
        }
        ServiceProvider.getFamilyProvider().addQuickReply(content, new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP result) {
                // A null reply is dropped without a message, and the page stays open.
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    finish();
                } else {
                    // On failure the page and its text stay, so the user can send again.
                    showToast(result.getError_reason());
                }
            }
        });
    }
}
