/*
 * Shows a confirm dialog for leaving a live room, with exit, follow-then-exit and cancel buttons.
 * The constructor inflates the layout, sizes the window to full width, binds the text views and
 * hides the follow option when the passed room is already followed. Every button goes through one
 * click listener, which calls the matching Listener method if a listener is set and then dismisses
 * the dialog. The setters change the prompt and button text and colours after construction.
 */
package app.live.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;

import k.i.w.i.m.live.R;

/**
 * 退出直播间弹窗
 */
public class ExitLiveDialog extends BaseDialog {

    public ExitLiveDialog(Context context, Room room) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_exit_live_kiwi);

        // The window spans the screen width and is only as tall as its content.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentView = findViewById(R.id.tv_content);
        exitView = findViewById(R.id.tv_exit);
        cancelView = findViewById(R.id.tv_cancel_exit);

        // A null room keeps the follow button, its divider and the layout's own prompt. A followed
        // room hides both views together and replaces the prompt text.
        if (room != null && room.isFollowing()) {
            findViewById(R.id.tv_follow_exit).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            contentView.setText("确定要退出吗？\n要不再看一会儿吧！");
        }

        // clickListener is set by a field initializer, so it is already assigned when the
        // constructor body runs, even though it is declared below.
        findViewById(R.id.tv_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_follow_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_exit).setOnClickListener(clickListener);
    }

    private TextView contentView;
    private TextView exitView;
    private TextView cancelView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_exit) {
                if (listener != null) {
                    listener.onExit();
                }
            } else if (v.getId() == R.id.tv_follow_exit) {
                if (listener != null) {
                    listener.onFollow();
                }
            } else if (v.getId() == R.id.tv_cancel_exit) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
            // The dialog closes after any of the three buttons, whether or not a listener was set.
            dismiss();
        }
    };

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setCancelText(String text) {
        if (cancelView != null) {
            cancelView.setText(text);
        }
    }

    public void setCancelColor(int color) {
        if (cancelView != null) {
            cancelView.setTextColor(color);
        }
    }

    public void setExitText(String text) {
        if (exitView != null) {
            exitView.setText(text);
        }
    }

    public void setExitColor(int color) {
        if (exitView != null) {
            exitView.setTextColor(color);
        }
    }

    /**
     * The follow button and its divider line are always shown or hidden as a pair.
     */
    public void setFollowVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.tv_follow_exit).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_follow_exit).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        }
    }

    private ExitLiveDialog.Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Every method has an empty default, so a caller overrides only the buttons it cares about.
     */
    public static interface Listener {
        default void onExit(){

        }

        default void onFollow() {

        }

        default void onCancel() {

        }
    }
}
