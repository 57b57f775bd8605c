package com.app.voice;

/** Events of a voice recorder. Times are in milliseconds unless said. */
public interface VoiceListener {
    void onRecordFinish(String path, long time);

    void onRecordCancel();

    void onRecordError();

    /** Whether recording may start now (e.g. not during a call). */
    boolean canRecord();

    /** The recording was shorter than the minimum, given in seconds. */
    void onRecordTooShort(int time);

    void onRecordEvent(String type);
}
