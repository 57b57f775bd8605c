/*
 * Plays one clip at a time through a new MediaPlayer created for each play. start first stops and
 * releases the previous player, then prepares the new one asynchronously and starts it in
 * onPrepared. The player field marks the current clip, and the prepare, completion and error
 * callbacks compare their MediaPlayer with it, so events from a replaced player are ignored. While
 * a clip plays, progressTick reposts itself on the main thread every second to report progress.
 * stop cancels the tick, releases the player and resets the SVGA view. One listener serves all
 * clips and is replaced only when the first play overload gets a non-null one.
 */
package com.app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.calldialog.CallDialogManager;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * Plays one audio clip at a time with android.media.MediaPlayer. An SVGA view, when given, animates
 * while the clip plays and shows the icon resource again when it stops.
 */
public class AudioPlayer {

    public interface Listener {
        void onStart();

        /** Seconds played so far, about once a second. */
        void onProgress(int duration);

        void onPause();

        void onError(String msg);

        void onComplete();
    }

    /**
     * Uses the main looper, so progress reports are posted to the UI thread whatever thread called
     * play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private MediaPlayer player;
    private SVGAImageView svgaView;
    private int iconResource;

    /**
     * Reschedules itself only while the current player is playing, so the chain ends once the clip
     * stops or is replaced. The position is integer-divided by 1000, so 4.7 s is reported as 4.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayer() {
    }

    public AudioPlayer(Listener listener) {
        this.listener = listener;
    }

    /** The still picture the SVGA view shows when nothing plays. */
    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    /** Plays url; svgaView (may be null) runs the asset animation svgaAsset meanwhile. */
    public void play(Context context, String url, SVGAImageView svgaView, Listener listener, String svgaAsset) {
        // A null listener keeps the one already set, such as the one given to the constructor.
        if (listener != null) {
            this.listener = listener;
        }
        start(context, url, svgaView, svgaAsset, false, false);
    }

    /**
     * Plays url, looping or once, on the earpiece or the speaker. During a call nothing plays
     * (showCallDialog: the call screen is brought back).
     */
    public void play(Context context, String url, SVGAImageView svgaView, boolean looping, boolean earpiece,
                     boolean showCallDialog) {
        // When canPlay answers true, this call returns without stopping the current clip or
        // notifying the listener.
        if (CallDialogManager.getInstance().canPlay(showCallDialog, 0)) {
            return;
        }
        start(context, url, svgaView, null, looping, earpiece);
    }

    private void start(Context context, String url, SVGAImageView svga, String svgaAsset, boolean looping,
                       boolean earpiece) {
        // Stopping first releases any earlier player and SVGA view. This keeps one clip at a time,
        // and the identity checks below silence the old player's callbacks.
        stop();
        svgaView = svga;
        if (svgaView != null && !TextUtils.isEmpty(svgaAsset)) {
            svgaView.playAsset(svgaAsset);
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        // earpiece picks the voice-communication usage, otherwise the media usage.
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mp.setLooping(looping);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                // A player replaced before it finished preparing is never started.
                if (prepared != player) {
                    return;
                }
                prepared.start();
                if (listener != null) {
                    listener.onStart();
                }
                handler.post(progressTick);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (done != player) {
                    return;
                }
                // stop runs before onComplete, so the listener sees isPlaying false and can start
                // another clip from the callback without it being torn down. A looping clip does
                // not reach this callback.
                stop();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                if (failed == player) {
                    stop();
                    if (listener != null) {
                        listener.onError("play error " + what + "/" + extra);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // A bad or null URL, or an unreadable source, throws here. The failure reaches onError
            // with the exception text instead of the what/extra codes.
            mp.setDataSource(context, Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            MLog.e("AudioPlayer", "play " + url + ": " + e);
            stop();
            if (listener != null) {
                listener.onError(String.valueOf(e));
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            // player is cleared before stop and release, so any callback raised meanwhile fails
            // the identity check.
            MediaPlayer old = player;
            player = null;
            try {
                old.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            old.release();
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            // An iconResource of 0 means no icon was set, and the view keeps whatever
            // stopAnimation left.
            if (iconResource != 0) {
                svgaView.setImageResource(iconResource);
            }
            svgaView = null;
        }
    }

    /**
     * Once the listener is dropped, only the first play overload can set a new one. The second
     * overload never does.
     */
    public void release() {
        stop();
        listener = null;
    }
}
