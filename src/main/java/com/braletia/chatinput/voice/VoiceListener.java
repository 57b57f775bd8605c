package com.braletia.chatinput.voice;

/**
 * What the hold-to-talk button reports while recording. Durations are in milliseconds.
 */
public interface VoiceListener {
    void onRecordStart();

    void onRecordCancel();

    void onRecordComplete(String filePath, long duration);

    void onRecordError(String error);

    void onVoiceDragIn();

    void onVoiceDragOut();

    void onVoiceReset();

    void onMessage(String message);

    void onRecordTooShort();

    /** False refuses to record (e.g. during a call). */
    boolean canRecord();

    /** True when the permission had to be asked for; the press then does not record. */
    boolean onRequestPermission();
}
