package com.app.calldialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.calldialog.dialog.CallDialogHolder;
import com.app.calldialog.listener.CallEventListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.util.Util;
import com.app.xagoravideo.AgoraVideoManager;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * Keeps the current 1v1 call: the call last shown stays pending until it ends, so its screen can
 * come back after the user left it (a live room, a recharge). Screens that must react to the call
 * register their listeners here.
 */
public class CallDialogManager {

    /**
     * Hears a call accepted on the call screen.
     */
    public interface OnCallListener {
        void onAgoraDialog(AgoraDialog dialog);
    }

    /**
     * Hears a call accepted on the call screen (the family voice room's name for it).
     */
    public interface CallDialogListener {
        void onCallDialog(AgoraDialog dialog);
    }

    private static final CallDialogManager instance = new CallDialogManager();

    private AgoraDialog pendingDialog;
    private CallEventListener eventListener;
    private OnCallListener onCallListener;
    private CallDialogListener dialogListener;

    public static CallDialogManager getInstance() {
        return instance;
    }

    public synchronized void setCallEventListener(CallEventListener listener) {
        eventListener = listener;
    }

    public void setEventListener(CallEventListener listener) {
        setCallEventListener(listener);
    }

    public synchronized void setOnCallListener(OnCallListener listener) {
        onCallListener = listener;
    }

    public synchronized void setDialogListener(CallDialogListener listener) {
        dialogListener = listener;
    }

    public synchronized AgoraDialog getPendingDialog() {
        return pendingDialog;
    }

    /**
     * A call is on until it is closed, cancelled, rejected or timed out.
     */
    public synchronized boolean isInCall() {
        return pendingDialog != null && !pendingDialog.isClose() && !pendingDialog.isCancel()
                && !pendingDialog.isReject() && !pendingDialog.isTimeout();
    }

    public boolean isCalling() {
        return isInCall();
    }

    public boolean isShowing() {
        CallDialogHolder holder = CallDialogHolder.instance;
        return holder != null && holder.isShowing();
    }

    public void show(AgoraDialog dialog) {
        show(dialog, false);
    }

    public void showCallDialog(AgoraDialog dialog) {
        show(dialog, false);
    }

    /**
     * Makes dialog the pending call and opens its screen on the current page. A screen already
     * open stays unless replace; without a usable page the call just stays pending.
     */
    public void show(AgoraDialog dialog, boolean replace) {
        synchronized (this) {
            pendingDialog = dialog;
        }
        if (isShowing()) {
            if (!replace) {
                return;
            }
            CallDialogHolder.instance.dismiss();
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new CallDialogHolder(activity, dialog).show();
    }

    /**
     * Whether entering a place is blocked: during a call, or while in an RTC channel of a type
     * other than allowedTypes. The user is told why.
     */
    public boolean checkBusy(int[] allowedTypes) {
        boolean busy = isInCall();
        AgoraVideoManager rtc = AgoraVideoManager.getInstance();
        if (!busy && rtc.isJoined()) {
            busy = true;
            for (int type : allowedTypes) {
                if (type == rtc.getChannelType()) {
                    busy = false;
                }
            }
        }
        if (busy) {
            toast("正在通话中，请稍后再试");
        }
        return busy;
    }

    /**
     * True when sound must not play because of a call: then the call screen comes back
     * (showCallDialog) or, with a tipResId, the user is told.
     */
    public boolean canPlay(boolean showCallDialog, int tipResId) {
        if (!isInCall()) {
            return false;
        }
        if (showCallDialog) {
            show(getPendingDialog());
        } else if (tipResId != 0) {
            toast(RuntimeData.getInstance().getContext().getString(tipResId));
        }
        return true;
    }

    /**
     * A recharge opened from the call is done: the call screen comes back while the call is on.
     */
    public void onRechargeDialogDismissed() {
        if (isInCall() && !isShowing()) {
            show(getPendingDialog());
        }
    }

    /**
     * The call screen accepted the call; dialog carries its token and channel.
     */
    public void onCallAccepted(AgoraDialog dialog) {
        CallEventListener events;
        OnCallListener onCall;
        CallDialogListener dialogs;
        synchronized (this) {
            pendingDialog = dialog;
            events = eventListener;
            onCall = onCallListener;
            dialogs = dialogListener;
        }
        if (events != null) {
            events.onCallAccepted(dialog);
        }
        if (onCall != null) {
            onCall.onAgoraDialog(dialog);
        }
        if (dialogs != null) {
            dialogs.onCallDialog(dialog);
        }
    }

    /**
     * The call is over; a listening screen takes down what it shows for it. A connected call this
     * user placed is then rated (the anchor evaluation).
     */
    public void onCallEnded(AgoraDialog dialog) {
        CallEventListener events;
        synchronized (this) {
            if (pendingDialog == dialog) {
                pendingDialog = null;
            }
            events = eventListener;
        }
        if (events != null) {
            events.onCallIncoming(dialog);
        }
        if (dialog.isClose() && dialog.isICall() && dialog.getReceiver() != null) {
            BaseNavigator.getInstance().openAnchorEvaluate(String.valueOf(dialog.getReceiver().getId()));
        }
    }

    /**
     * A call event pushed by the server ("dialog"). A new call for this user rings: a screen that
     * listens (a live room) shows it its own way, else the call screen opens. The other side's
     * answer to the current call updates or ends its screen, or the pending call while no screen
     * shows it; otherwise a listening screen hears it (its banner of that call goes).
     */
    public void onCallEvent(AgoraDialog dialog) {
        CallEventListener events;
        AgoraDialog pending;
        synchronized (this) {
            events = eventListener;
            pending = pendingDialog;
        }
        if (dialog.isCall()) {
            if (events != null) {
                events.onCallIncoming(dialog);
            } else {
                show(dialog);
            }
            return;
        }
        CallDialogHolder holder = CallDialogHolder.instance;
        if (holder != null && holder.onCallAnswered(dialog)) {
            return;
        }
        if (pending != null && TextUtils.equals(pending.getId(), dialog.getId())) {
            pending.setAction(dialog.getAction());
            if (TextUtils.equals(dialog.getAction(), "accept")) {
                pending.setToken(dialog.getToken());
                pending.setChannel_no(dialog.getChannel_no());
                onCallAccepted(pending);
            } else {
                onCallEnded(pending);
            }
        } else if (events != null) {
            events.onCallIncoming(dialog);
        }
    }

    /**
     * Forgets the call and the listeners (log out); an open call screen closes.
     */
    public void release() {
        synchronized (this) {
            pendingDialog = null;
            eventListener = null;
            onCallListener = null;
            dialogListener = null;
        }
        if (CallDialogHolder.instance != null) {
            CallDialogHolder.instance.dismiss();
        }
    }

    private static void toast(String text) {
        Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
