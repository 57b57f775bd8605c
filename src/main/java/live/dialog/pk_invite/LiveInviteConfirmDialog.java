/*
 * Shows an incoming PK invitation in a centered dialog with the other side's nickname and avatar,
 * and reports the user's choice to an InviteActionListener. Callers set the listener, pass the
 * fight to showFight, and then call show, which starts a countdown when the fight has a positive
 * duration. Accept, refuse and close each notify the listener and dismiss the dialog, while an
 * expired countdown reports a timeout instead. dismiss cancels the timer and drops it, so no late
 * tick or timeout fires after the dialog closes.
 */
package live.dialog.pk_invite;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;

import k.i.w.i.m.live.R;

public class LiveInviteConfirmDialog extends BaseDialog {

    private CountDownTimer countDownTimer;
    private TextView acceptView;
    private TextView refuseView;
    private ImageView closeView;
    private TextView nameView;
    private ImageLoader imageLoader;
    private AnsenImageView avatarView;

    private LiveFight fight;
    private InviteActionListener listener;

    /**
     * All three buttons share this listener. A click is ignored, and the dialog stays open, until
     * both a listener and a fight are set. The close icon is reported as a refusal, just like the
     * refuse button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (listener == null || fight == null) {
                return;
            }
            if (id == R.id.tv_accept) {
                listener.onAccept(fight);
            } else if (id == R.id.tv_refuse) {
                listener.onRefuse(fight);
            } else if (id == R.id.iv_close) {
                listener.onRefuse(fight);
            }
            LiveInviteConfirmDialog.this.dismiss();
        }
    };


    public LiveInviteConfirmDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite_confirm);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.dimAmount = 0.0f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // Back presses and outside touches cannot close the dialog, so it only closes through the
        // three buttons, the countdown or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        acceptView = findViewById(R.id.tv_accept);
        refuseView = findViewById(R.id.tv_refuse);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        closeView = findViewById(R.id.iv_close);
        acceptView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        refuseView.setOnClickListener(clickListener);
    }

    public void setListener(InviteActionListener listener) {
        this.listener = listener;
    }

    /**
     * f must be non-null, because its nickname and avatar URL are read at once. The loader is
     * built with the default avatar resource.
     */
    public void showFight(LiveFight f) {
        this.fight = f;
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        nameView.setText(fight.getOther_nickname());
        imageLoader.load(fight.getOther_avatar_url(), avatarView);
    }

    /**
     * duration is in seconds. Any earlier timer is cancelled first, so only one can fire. The
     * timer is only built here; show is what starts it. For example, a duration of 15 gives a
     * 15000 ms timer that ticks every 1000 ms and writes the whole seconds left into the refuse
     * label.
     */
    public void startCountdown(int duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (refuseView != null)
                    refuseView.setText(String.format("拒绝(%d)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    MLog.d("zhangsan", " onFinish " + fight.getFight_id());
                    listener.onTimeout(fight);
                }
                // The dialog is dismissed even when no listener is set, so it always closes when
                // the countdown expires.
                LiveInviteConfirmDialog.this.dismiss();
            }
        };
    }

    @Override
    public synchronized void show() {
        super.show();
        // A new timer is built only for a positive duration. Otherwise a timer from an earlier
        // startCountdown call, if there is one, is started below.
        if (fight != null && fight.getDuration() > 0)
            startCountdown(fight.getDuration());
        if (countDownTimer != null)
            countDownTimer.start();
    }

    @Override
    public synchronized void dismiss() {
        // Clearing the field means a later show with no positive duration starts no stale timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    public interface InviteActionListener {

        void onAccept(LiveFight fight);

        void onRefuse(LiveFight fight);

        void onTimeout(LiveFight fight);
    }
}
