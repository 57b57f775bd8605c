package com.braletia.chatinput.voice;

import android.media.MediaRecorder;

import com.app.util.MLog;

import java.io.File;

/**
 * Records the microphone into an AAC file in a directory, one recording at a time.
 */
public class VoiceRecorder {
    private final String dir;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public VoiceRecorder(String dir) {
        this.dir = dir;
    }

    /** Starts a new recording; false when the recorder could not start. */
    public boolean startRecord() {
        release();
        new File(dir).mkdirs();
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            MLog.e("VoiceRecorder", "start failed: " + e);
            release();
            return false;
        }
    }

    /** Ends the recording and gives its length in ms (0 when nothing was recorded). */
    public long stopRecord() {
        if (recorder == null) {
            return 0;
        }
        long duration = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (Exception e) {
            duration = 0;
        }
        release();
        return duration;
    }

    /** Ends the recording and deletes its file. */
    public void cancel() {
        stopRecord();
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
