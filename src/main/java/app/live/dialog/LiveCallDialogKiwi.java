/*
 * Shows a full-screen, non-cancelable call prompt with an avatar and content area, and forwards
 * the user's choice to a CallListener together with the target id given in setCallListener. A
 * confirm click only notifies the listener and leaves the dialog open, so closing it is left to
 * the caller. A cancel click closes the dialog first and then notifies the listener.
 */
package app.live.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.presenter.ImageLoader;

import k.i.w.i.m.live.R;

/* 呼叫页面 */
public class LiveCallDialogKiwi extends BaseDialog {

    private TextView cancelView, confirmView;

    private ImageView avatarView;
    private TextView contentView;

    /**
     * Image loader configured with a default avatar resource, shown in place of a missing image.
     */
    private ImageLoader avatarPresenter; //头像图片加载类

    private Context context;
    private CallListener callListener;
    private String targetId;

    public LiveCallDialogKiwi(Context context) {
        super(context, R.style.right_dialog);
        setContentView(R.layout.dialog_live_call_kiwi);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.context = context;
        avatarPresenter = new ImageLoader(R.mipmap.icon_default_avatar_woman);

        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);

        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(clickListener);

        avatarView = findViewById(R.id.iv_avatar);

        contentView = findViewById(R.id.tv_content);
    }

    /**
     * The id stored here is passed unchanged to whichever callback fires. The interface calls that
     * parameter roomId.
     */
    public void setCallListener(String targetId, CallListener callListener) {
        this.targetId = targetId;
        this.callListener = callListener;
    }

    /**
     * Answer is handled like confirm and hang-up like cancel. Of these four ids, only tv_confirm
     * and tv_cancel get this listener in the constructor.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.tv_confirm) {
            if (callListener != null) {
                callListener.onConfirm(targetId);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
            if (callListener != null) {
                callListener.onCancel(targetId);
            }
        } else if (v.getId() == R.id.iv_hang_up) {
            dismiss();
            if (callListener != null) {
                callListener.onCancel(targetId);
            }
        } else if (v.getId() == R.id.iv_answer) {
            if (callListener != null) {
                callListener.onConfirm(targetId);
            }
        }
    };

    public interface CallListener {
        void onConfirm(String roomId);

        void onCancel(String roomId);
    }

}
