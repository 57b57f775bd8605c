/*
 * Touch events drive a small state machine over the recording and outside flags. A press starts
 * VoiceRecorder, moves toggle between send and cancel as the finger crosses the top edge, and up
 * or cancel goes through finish, which stops or discards and reports to the VoiceListener. Until
 * init has made a recorder and a listener is set, touches get plain TextView handling.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.braletia.chatinput.R;

/**
 * Hold to talk: pressing starts a recording, releasing sends it, sliding up off the button and
 * releasing cancels it. Recordings shorter than a second are dropped.
 */
public class VoiceButton extends AppCompatTextView {
    /**
     * Compared with stopRecord's millisecond result; for example, an 800 ms recording is deleted
     * and reported as too short.
     */
    private static final long MIN_DURATION = 1000;
    private VoiceRecorder recorder;
    private VoiceListener listener;
    private boolean recording;
    private boolean outside;

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** dir: where the recordings go. */
    public void init(Activity activity, String dir) {
        recorder = new VoiceRecorder(dir);
        setText(R.string.hold_to_talk);
    }

    public void setVoiceListener(VoiceListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recorder == null || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is still consumed with recording false, so the later move and up
                // events of this gesture do nothing.
                if (!listener.canRecord() || listener.onRequestPermission()) {
                    return true;
                }
                if (!recorder.startRecord()) {
                    listener.onRecordError(getContext().getString(R.string.record_error));
                    return true;
                }
                recording = true;
                outside = false;
                setText(R.string.release_to_send);
                listener.onRecordStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Only a position above the view's top edge counts as out; sliding sideways or
                    // below keeps the send state.
                    boolean out = event.getY() < 0;
                    // Callbacks fire once per crossing, not on every move event.
                    if (out != outside) {
                        outside = out;
                        setText(out ? R.string.release_to_cancel : R.string.release_to_send);
                        if (out) {
                            listener.onVoiceDragOut();
                        } else {
                            listener.onVoiceDragIn();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    // A system cancel always discards, even with the finger still on the button.
                    finish(outside || event.getAction() == MotionEvent.ACTION_CANCEL);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The flag is cleared first, so a later stop() call does nothing; onVoiceReset runs on every
     * path.
     */
    private void finish(boolean cancel) {
        recording = false;
        setText(R.string.hold_to_talk);
        if (cancel) {
            recorder.cancel();
            listener.onRecordCancel();
        } else {
            long duration = recorder.stopRecord();
            // stopRecord gives 0 when stopping failed, so such a recording also lands in the
            // too-short branch.
            if (duration < MIN_DURATION) {
                recorder.cancel();
                listener.onRecordTooShort();
            } else {
                listener.onRecordComplete(recorder.getFilePath(), duration);
            }
        }
        listener.onVoiceReset();
    }

    /** Ends a running recording without sending it. */
    public void stop() {
        if (recording) {
            finish(true);
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
        }
        // With the listener cleared, later touches fall through to default handling.
        listener = null;
    }
}
