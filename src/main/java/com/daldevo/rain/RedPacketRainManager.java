/*
 * Runs a timed red-packet rain over the current activity. start2 inflates an overlay onto the
 * activity's content view, starts a RedPacketRenderer thread that draws onto a TextureView, and
 * runs a one-second countdown. Touches on the texture are hit-tested against the renderer, and
 * each hit triggers the listener, a sound and a short vibration. A round ends in one of two ways:
 * the countdown finishes and shuts the renderer down, whose stop callback comes back here as a
 * normal end, or the close button calls stopAndRelease(false). Teardown is posted to the UI thread
 * because the renderer can report from its own thread.
 */
package com.daldevo.rain;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.ui.OnNormalClickListener;
import com.daldevo.R;

import java.io.IOException;

public class RedPacketRainManager {
    private Activity activity;
    private RainListener listener;
    /**
     * Guards against overlapping rounds: set by start2 and cleared only in dismiss when a texture
     * view was still attached.
     */
    private boolean running;
    private ViewGroup overlayView;
    private ViewGroup contentParent;
    private RedPacketRenderer renderer;
    private Vibrator vibrator;
    private AnsenTextView countdownText;
    private TextureView textureView;
    /**
     * Round length in seconds, replaced by start2's argument; the countdown timer runs one second
     * longer (see startCountdown).
     */
    private int durationSeconds = 30;//秒
    private CountDownTimer countDownTimer;
    private ImageView closeButton;
    /**
     * Rebuilt by loadSound on every hit and released again in stopAndRelease.
     */
    private SoundPool soundPool;

    public RedPacketRainManager(Activity activity) {
        this.activity = activity;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns false with no side effects while a round is running. Otherwise it records times as
     * the round length, calls onStart and builds the overlay, which starts the renderer and the
     * countdown. listener must be non-null, since onStart is called on it directly.
     */
    public boolean start2(int times, RainListener listener) {

        if (running) {
            return false;
        }
        running = true;
        durationSeconds = times;
        this.listener = listener;
        listener.onStart();
        addOverlay();
        return true;
    }

    /**
     * Called for each ACTION_DOWN that hitTest matched. hitTest has already set the item to mode
     * 2, and markHit then sets it to mode 3. Sound and vibration failures are swallowed so the hit
     * still counts.
     */
    private void onItemHit(int aIndex) {
        if (renderer == null) return;
        listener.onHit();
        renderer.markHit(aIndex);
        try {
            loadSound();
            vibrator.vibrate(100L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new pool on every call, releasing the previous one, and replaces the field. SoundPool.load is asynchronous, so
     * playback waits for the load-complete callback; status 0 means the load succeeded.
     */
    public void loadSound() throws IOException {
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder spb = new SoundPool.Builder();
            spb.setMaxStreams(20);
            AudioAttributes.Builder attrB = new AudioAttributes.Builder();
            attrB.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            spb.setAudioAttributes(attrB.build());
            soundPool = spb.build();
        } else {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        AssetFileDescriptor fd = RuntimeData.getInstance().getContext().getAssets().openFd("redpacket_rain_sonud.mp3");
        int soundId = soundPool.load(fd, 1);
        fd.close();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    try {
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only the top close button is handled; any other view id reaching this listener is ignored.
     */
    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            if (v.getId() == R.id.iv_close_top) {

                close();

            }
        }
    };

    /**
     * The overlay is inflated and added to android.R.id.content only while overlayView is null,
     * but the child views, listeners and a fresh renderer are set up on every call. The callback
     * must be set before renderer.start(), because the thread calls onStarted as soon as it runs.
     */
    private void addOverlay() {
        contentParent = activity.findViewById(android.R.id.content);

        if (overlayView == null) {
            overlayView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_daldevo_view, null);
            contentParent.addView(overlayView);
        }

        closeButton = overlayView.findViewById(R.id.iv_close_top);
        countdownText = overlayView.findViewById(R.id.tv_time_down);
        textureView = overlayView.findViewById(R.id.texture_daldevo);
        closeButton.setOnClickListener(clickListener);
        textureView.setOnTouchListener((v, t) -> handleTouch(v, t));
        // Non-opaque so the activity stays visible behind the transparent frames the renderer
        // clears to.
        textureView.setOpaque(false);
        renderer = new RedPacketRenderer(activity.getResources());
        renderer.setCallback(rendererCallback);
        textureView.setSurfaceTextureListener(renderer);
        renderer.start();
        // Shows the full length at once instead of waiting for the first tick.
        updateCountdown(durationSeconds);
        startCountdown();
    }

    /**
     * Hit-tests with raw screen coordinates and returns true for every event so the texture view
     * keeps receiving the gesture.
     */
    private boolean handleTouch(View aSource, MotionEvent aEvent) {
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int index = renderer.hitTest((int) aEvent.getRawX(), (int) aEvent.getRawY());
            if (index >= 0) {
                onItemHit(index);
            }
        }
        return true;
    }

    /**
     * Acts only while activity is non-null and not finishing, and nulls activity afterwards. A
     * second call, such as close followed by the renderer's stop callback, therefore does nothing.
     * dismiss is posted to the UI thread because this can be reached from the renderer thread.
     */
    private void stopAndRelease(boolean normal) {
        boolean needFinish = activity != null && !activity.isFinishing();
        if (needFinish) {
            activity.runOnUiThread(() -> dismiss(normal));
            activity = null;
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
            if (soundPool != null) {
                soundPool.release();
            }
        }
    }

    /**
     * Cancels the countdown, detaches the renderer's listener from the texture and removes the
     * overlay. It then reports onFinish2 for a normal end with a listener, and finishes the
     * activity otherwise.
     */
    private void dismiss(boolean normal) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (textureView != null) {
            textureView.setVisibility(View.GONE);
            textureView.setSurfaceTextureListener(null);
            contentParent.removeView(overlayView);
            textureView = null;
            renderer = null;
            running = false;
        }
        if (listener != null && normal) {
            listener.onFinish2();
        } else {
            activity.finish();
        }
    }

    private void startCountdown() {
        // Runs one second longer than durationSeconds: for 30 the timer spans 31000 ms, and a tick
        // slightly under 31000 ms divides down to 30, matching the value shown before the first
        // tick. onFinish stops the renderer, which reports back through onStopped.
        countDownTimer = new CountDownTimer((durationSeconds + 1) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                updateCountdown(l / 1000);
            }

            @Override
            public void onFinish() {
                if (renderer != null) renderer.shutdown();
            }
        }.start();
    }

    /**
     * The text before the number is five characters, so the span from 5 to 5 plus the digit count
     * covers just the number: for 30, characters 5 to 7 are drawn white at 19 dp.
     */
    public void updateCountdown(long l) {
        String text = String.format("倒计时: %ds", l);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = String.valueOf(l).length();
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 5, 5 + i,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) (19), true), 5, 5 + i,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countdownText.setText(builder);
    }

    public void close() {
        stopAndRelease(false);
    }

    /**
     * onStarted runs on the renderer thread. onStopped runs on whichever thread called shutdown:
     * the main thread for the countdown, or the renderer thread when it runs out of items.
     */
    RedPacketRenderer.RenderListener rendererCallback = new RedPacketRenderer.RenderListener() {
        @Override
        public void onStarted() {
            // Skips showing the texture if the round was already torn down before the thread
            // began.
            if (textureView == null || activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> showTexture());
        }

        private void showTexture() {
            textureView.setVisibility(View.VISIBLE);
            listener.onShow();
        }

        @Override
        public void onStopped(boolean normal) {
            stopAndRelease(normal);
        }
    };

    /**
     * Every method is a default no-op, so callers override only the events they need.
     */
    public interface RainListener {
        default void onShow() {
        }

        default void onStart() {
        }

        default void onFinish2() {
        }

        default void onHit() {
        }
    }

}
