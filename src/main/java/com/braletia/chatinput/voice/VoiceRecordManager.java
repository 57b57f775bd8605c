package com.braletia.chatinput.voice;

/**
 * The family chat's name for the voice recorder.
 */
public class VoiceRecordManager extends VoiceRecorder {

    public VoiceRecordManager(String dir) {
        super(dir);
    }
}
