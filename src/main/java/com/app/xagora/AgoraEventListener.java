package com.app.xagora;

/**
 * Receives the RTC engine's events as AgoraVideoManager reports them: a code (-1 error, 1 joining,
 * 2 joined, 3 other side joined, 4 other side offline, 12 connected, 13 reconnecting, 14
 * connection failed, 35 left the channel, 50 first remote frame decoded), a user id and a text.
 * The manager calls onAgoraStatus; screens that named the callback onAgoraEvent or onEvent get it
 * through the defaults.
 */
public interface AgoraEventListener {

    default void onAgoraStatus(int status, int uid, String extra) {
        onAgoraEvent(status, uid, extra);
    }

    default void onAgoraEvent(int event, int uid, String desc) {
        onEvent(event, uid, desc);
    }

    default void onEvent(int type, int code, String message) {
    }
}
