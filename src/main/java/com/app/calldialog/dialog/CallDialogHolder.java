/*
 * Builds the call screen in code as a dialog that the back key cannot close, and moves the call's
 * action through its states. The answer button sends an accept to the call provider; on a good
 * reply it copies the token and channel onto the call and tells CallDialogManager. Hang-up sends
 * reject, cancel or close, chosen by the call's state, and closes the screen without waiting for
 * the reply. Pushes reach the screen through onCallAnswered and onCallRejected. Every close ends
 * in CallDialogManager.onCallEnded, and show and dismiss keep the two static fields pointing at
 * the open screen.
 */
package com.app.calldialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

/**
 * The 1v1 call screen: who calls or is called, with answer and hang-up. One is open at a time;
 * instance and current both name it while it shows.
 */
public class CallDialogHolder extends Dialog {
    /**
     * Read by CallDialogManager to find the open screen. It is set in show and cleared in dismiss
     * only while it still names this screen.
     */
    public static CallDialogHolder instance;
    public static CallDialogHolder current;

    private final AgoraDialog call;
    private final TextView statusView;
    private final Button answerButton;

    public CallDialogHolder(Context context, AgoraDialog call) {
        super(context);
        this.call = call;
        // The back key cannot dismiss the screen, so the call ends only through its buttons or a
        // push, and each of these reports the end.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Turns 24dp into pixels: at a density of 3 the padding is 72.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        // Shows the other side: the receiver when this user placed the call, otherwise the sender.
        // A missing user leaves the name blank.
        User other = call.isICall() ? call.getReceiver() : call.getSender();
        TextView nameView = new TextView(context);
        nameView.setTextSize(18);
        nameView.setText(other == null ? "" : other.getNickname());
        layout.addView(nameView);

        statusView = new TextView(context);
        layout.addView(statusView);

        answerButton = new Button(context);
        answerButton.setText("接听");
        answerButton.setOnClickListener(v -> answer());
        layout.addView(answerButton);

        Button hangUpButton = new Button(context);
        hangUpButton.setText("挂断");
        hangUpButton.setOnClickListener(v -> hangUp());
        layout.addView(hangUpButton);

        setContentView(layout);
        showState();
    }

    /**
     * True while the call is still ringing and was placed by the other user.
     */
    private boolean isIncoming() {
        return call.isCall() && !call.isICall();
    }

    private void showState() {
        String kind = "audio".equals(call.getType()) ? "语音" : "视频";
        // Gives one of three texts: an invitation to this user, this user's outgoing invitation
        // while it rings, or in-call once neither applies. Any type other than "audio" counts as
        // video.
        statusView.setText(isIncoming() ? "邀请你" + kind + "通话" : call.isCall() ? "正在邀请对方" + kind + "通话" : kind + "通话中");
        answerButton.setVisibility(isIncoming() ? View.VISIBLE : View.GONE);
    }

    private void answer() {
        ServiceProvider.getCallProvider().respondCall(call.getId(), "accept", new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog result) {
                // A null result or a non-zero error leaves the call ringing and shows why, so the
                // user can press answer again.
                if (result == null || result.getError() != 0) {
                    statusView.setText(result == null ? "接听失败，请重试" : result.getError_reason());
                    return;
                }
                // The shared call object is updated before showState, so the status switches to
                // in-call and the answer button hides. CallDialogManager then gets that same
                // object.
                call.setAction("accept");
                call.setToken(result.getToken());
                call.setChannel_no(result.getChannel_no());
                call.setIs_support_guess(result.isIs_support_guess());
                showState();
                CallDialogManager.getInstance().onCallAccepted(call);
            }
        });
    }

    /**
     * Refuses an incoming call, cancels an unanswered one of this user, or ends a running one.
     */
    private void hangUp() {
        // Incoming maps to reject, this user's call still ringing maps to cancel, and anything
        // else maps to close.
        String response = isIncoming() ? "reject" : call.isCall() ? "cancel" : "close";
        ServiceProvider.getCallProvider().respondCall(call.getId(), response, new RequestDataCallback<AgoraDialog>());
        // Set before close, because close keeps reject or cancel and would otherwise store close.
        call.setAction(response);
        close();
    }

    /**
     * The call with callId was refused.
     */
    public void onCallRejected(String callId) {
        // TextUtils.equals is null-safe, so a null id on either side simply does not match.
        if (TextUtils.equals(callId, call.getId())) {
            call.setAction("reject");
            close();
        }
    }

    /**
     * The other side's answer to the call (a push): accepted, the call connects; refused,
     * cancelled or hung up, the screen closes. False when this screen shows another call.
     */
    public boolean onCallAnswered(AgoraDialog dialog) {
        // A push for another call id returns false, so CallDialogManager checks it against the
        // pending call or its listener instead.
        if (!TextUtils.equals(dialog.getId(), call.getId())) {
            return false;
        }
        call.setAction(dialog.getAction());
        if (TextUtils.equals(dialog.getAction(), "accept")) {
            call.setToken(dialog.getToken());
            call.setChannel_no(dialog.getChannel_no());
            showState();
            CallDialogManager.getInstance().onCallAccepted(call);
        } else {
            close();
        }
        return true;
    }

    /**
     * Ends the call and its screen.
     */
    public void close() {
        // Reject, cancel and timeout stay as the final action. Any other state becomes close,
        // which onCallEnded checks before opening the rating of a call this user placed.
        if (!call.isReject() && !call.isCancel() && !call.isTimeout()) {
            call.setAction("close");
        }
        dismiss();
        // Runs after dismiss, so isShowing is already false when listeners react to the end.
        CallDialogManager.getInstance().onCallEnded(call);
    }

    @Override
    public void show() {
        // Both fields are set before the window appears, so the manager sees this screen as soon
        // as it shows.
        instance = this;
        current = this;
        super.show();
    }

    @Override
    public void dismiss() {
        // The fields are cleared only if they still name this screen. Dismissing an older screen
        // after a newer one opened therefore leaves the newer one registered.
        if (instance == this) {
            instance = null;
            current = null;
        }
        super.dismiss();
    }
}
