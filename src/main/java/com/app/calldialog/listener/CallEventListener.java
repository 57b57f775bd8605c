package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * Screens that have to react to the 1v1 call while they are open (a live room, the family voice
 * room) register one of these on CallDialogManager. The screens name the same four events
 * differently; the manager calls the first four methods, and each default hands the event on to
 * the other name a screen may have overridden.
 */
public interface CallEventListener {

    /**
     * A call arrived for this user, or the tracked call ended (reject, cancel, close, timeout).
     */
    default void onCallIncoming(AgoraDialog dialog) {
        showAgoraInvite(dialog);
    }

    /**
     * The call was accepted: the dialog carries the call's token and channel.
     */
    default void onCallAccepted(AgoraDialog dialog) {
        dismissAgoraDialog(dialog);
    }

    /**
     * The other side called back: sender and receiver are the other way round.
     */
    default void onCallReversed(AgoraDialog dialog) {
        showAgoraInvite2(dialog);
    }

    /**
     * The answer to the call failed, so the call's banner goes away.
     */
    default void showCloseDialog() {
        dismissVideoTip();
    }

    default void showAgoraInvite(AgoraDialog dialog) {
        onAgoraDialog(dialog);
    }

    default void onAgoraDialog(AgoraDialog dialog) {
        onAgoraDialogReceived(dialog);
    }

    default void onAgoraDialogReceived(AgoraDialog dialog) {
    }

    default void dismissAgoraDialog(AgoraDialog dialog) {
    }

    default void showAgoraInvite2(AgoraDialog dialog) {
    }

    default void dismissVideoTip() {
    }
}
