/*
 * A text button that records a microphone clip while held. A press starts a MediaRecorder writing
 * AAC to a new cache file. Lifting the finger, a cancelled gesture or the max-time timer ends it
 * through stop. stop measures the held time and reports one outcome to the VoiceListener: cancel,
 * too short, error, or finish with the file path and duration. release frees the recorder and the
 * pending timer; it is public so a host can call it too.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.voice.VoiceListener;

import java.io.File;

/**
 * Hold to record a voice clip, release to finish, slide up out of the button to cancel. A clip
 * shorter than the minimum is dropped; recording stops by itself at the maximum.
 */
public class VoiceRecordView extends AppCompatTextView {
    private VoiceListener voiceListener;
    /**
     * Clips shorter than this many milliseconds are reported as too short.
     */
    private long minAudioTime = 3000;
    private long maxAudioTime = 60000;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    /**
     * Posted when recording starts; it ends the clip as a finish, not a cancel.
     */
    private final Runnable maxTimeReached = () -> stop(false);

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("按住录音");
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setMinAudioTime(long minAudioTime) {
        this.minAudioTime = minAudioTime;
    }

    public void setMaxAudioTime(long maxAudioTime) {
        this.maxAudioTime = maxAudioTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press records only when a listener exists and allows it; otherwise no recorder
                // is made and the later stop does nothing.
                if (voiceListener != null && voiceListener.canRecord()) {
                    start();
                }
                // The press is always consumed, so the up or cancel event of the same gesture
                // still reaches this view.
                return true;
            case MotionEvent.ACTION_UP:
                // A release above the view's top edge (y below 0) is a slide-up cancel; a release
                // anywhere else finishes.
                stop(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stop(true);
                return true;
            default:
                return true;
        }
    }

    private void start() {
        // The name carries the current time in milliseconds, so each clip gets its own file in the
        // cache folder.
        path = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Frees the half-set recorder so that recorder is null and a later release of the
            // finger does nothing.
            release();
            voiceListener.onRecordError();
            return;
        }
        startTime = android.os.SystemClock.elapsedRealtime();
        setText("松开结束，上滑取消");
        voiceListener.onRecordEvent("start");
        // The max-time stop is armed only after the recorder has really started.
        postDelayed(maxTimeReached, maxAudioTime);
    }

    private void stop(boolean cancel) {
        // A null recorder means nothing is recording: never started, failed, or already stopped.
        if (recorder == null) {
            return;
        }
        // The timer is cancelled first so it cannot call stop a second time.
        removeCallbacks(maxTimeReached);
        long time = android.os.SystemClock.elapsedRealtime() - startTime;
        boolean failed = false;
        try {
            // MediaRecorder.stop throws when no audio was captured, e.g. right after start; that
            // is noted and reported below.
            recorder.stop();
        } catch (Exception e) {
            failed = true;
        }
        release();
        setText("按住录音");
        // Cancel wins over too short, which wins over failure. With the 3000 ms minimum, a 2500 ms
        // hold gives onRecordTooShort(3).
        if (cancel) {
            voiceListener.onRecordCancel();
        } else if (time < minAudioTime) {
            voiceListener.onRecordTooShort((int) (minAudioTime / 1000));
        } else if (failed) {
            voiceListener.onRecordError();
        } else {
            // The duration is capped at the maximum, since the timer can fire a little late: 60040
            // ms is reported as 60000.
            voiceListener.onRecordFinish(path, Math.min(time, maxAudioTime));
        }
    }

    public void release() {
        removeCallbacks(maxTimeReached);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
