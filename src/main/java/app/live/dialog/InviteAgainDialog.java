/*
 * Shows a non-cancelable rematch invitation in one of two layouts and reports the outcome to a
 * ResponseListener when it closes. setInviter must come before showFight, because showFight reads
 * the flag to choose between accept/refuse buttons and a single response button with a close icon.
 * showFight must come before show, because show reads the stored fight's seconds to start an
 * auto-closing countdown. Every way out, whether a button, the close icon or the timer running
 * out, ends in dismiss. dismiss reads the accepted and inviter flags to pick which callback, if
 * any, fires.
 */
package app.live.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;

import k.i.w.i.m.live.R;

public class InviteAgainDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView responseView;  //响应按钮
    private TextView acceptView;    //接受邀请
    private TextView refuseView;    //拒绝邀请
    private ImageView closeView;

    private LiveFight fight;

    private CountDownTimer countDownTimer;

    private ResponseListener responseListener;

    /**
     * Read in three places: showFight uses it to pick the layout, onTick to pick which label shows
     * the countdown, and dismiss to pick the callback.
     */
    private boolean inviter = false;    //当前是邀请还是被邀请者
    /**
     * Cleared on every show and set by the click handler or the timer just before dismiss, so
     * dismiss always sees the choice of the current round.
     */
    private boolean accepted = false;   //是否选择了接收按钮

    /**
     * Accept and response count as accepting, while refuse and close count as declining. Every
     * branch then falls through to dismiss, which turns the flag into a callback.
     */
    private View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.tv_accept) {
            accepted = true;
        } else if (id == R.id.tv_refuse) {
            accepted = false;
        } else if (id == R.id.tv_response) {
            accepted = true;
        } else if (id == R.id.iv_close) {
            accepted = false;
        }
        dismiss();
    };

    public InviteAgainDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_live_invite_again);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Back presses and outside touches are disabled, so dismiss is reached only through the
        // four clickable views or the countdown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        responseView = findViewById(R.id.tv_response);
        acceptView = findViewById(R.id.tv_accept);
        refuseView = findViewById(R.id.tv_refuse);
        closeView = findViewById(R.id.iv_close);

        responseView.setOnClickListener(clickListener);
        acceptView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        refuseView.setOnClickListener(clickListener);
    }

    /**
     * The fight is kept for show and dismiss. It must be non-null, because its content is read at
     * once.
     */
    public void showFight(LiveFight fight) {
        this.fight = fight;
        if (inviter) {
            titleView.setText(fight.getContent());
            contentView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            responseView.setVisibility(View.GONE);
            acceptView.setVisibility(View.VISIBLE);
            refuseView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("温馨提示");
            contentView.setText(fight.getContent());
            contentView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            responseView.setVisibility(View.VISIBLE);
            acceptView.setVisibility(View.GONE);
            refuseView.setVisibility(View.GONE);
        }
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Cancels any running timer first so two countdowns never tick together. Seconds are turned
     * into milliseconds: 10 gives 10000 ms, ticking every 1000 ms. The label shows whole seconds
     * by truncation, so 9999 ms left shows "9s".
     */
    private void startCountDown(final int countDown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (inviter) {
                    acceptView.setText(String.format("接受 (%ds)", millisUntilFinished / 1000));
                } else {
                    responseView.setText(String.format("再来一局 (%ds)", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                accepted = false;
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public synchronized void show() {
        super.show();
        // Reset after showing so that a choice from an earlier round cannot leak into this one.
        accepted = false;
        // Positive seconds start a fresh countdown. Otherwise a timer that still exists is started
        // again.
        if (this.fight != null && fight.getSeconds() > 0) {
            startCountDown(fight.getSeconds());
        } else if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public synchronized void dismiss() {
        // The timer is cancelled and dropped before anything else so that its onFinish cannot call
        // dismiss a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Nothing is reported unless both a listener and a fight are set. A non-inviter who
        // declines also produces no callback.
        if (responseListener != null && fight != null) {    //通知观察者
            if (accepted) {
                if (inviter) {
                    responseListener.onAccept(fight);
                } else {
                    responseListener.onRefuse(fight);
                }
            } else {
                if (inviter) {
                    responseListener.onIgnore(fight);
                }
            }
        }
        super.dismiss();
    }

    public void setInviter(boolean inviter) {
        this.inviter = inviter;
    }

    public interface ResponseListener {

        void onAccept(LiveFight fight);

        void onRefuse(LiveFight fight);

        void onIgnore(LiveFight fight);
    }
}
