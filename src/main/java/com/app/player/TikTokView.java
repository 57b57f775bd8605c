/*
 * Overlay layered on a video player as a control component: it shows a thumbnail, a play icon and
 * a loading bar according to the player's play state, and turns a tap into play/pause. Its child
 * views are looked up in onFinishInflate, so the state callbacks assume it was inflated from a
 * layout that holds those ids. A touch counts as a tap only if the finger moves less than the
 * system touch slop, and the tap is ignored while the chat provider reports clicks blocked. The
 * loading bar appears only if loading lasts 2000 ms, and a shared Handler and runnable let later
 * states cancel that pending show.
 */
package com.app.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.controller.ServiceProvider;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.util.L;

public class TikTokView extends RelativeLayout implements IControlComponent {

    /**
     * Set by attach and null until the player attaches this component, so every use checks it
     * first.
     */
    private ControlWrapper controlWrapper;

    private ProgressBar loadingBar;
    private ImageView thumbView;
    private ImageView playIcon;
    /**
     * Created lazily on the first delayed show and bound to the looper of the thread that makes
     * that call.
     */
    private Handler handler = null;
    /**
     * Pending task that makes loadingBar visible, kept so cancelLoadingDelayed can remove it; null
     * when nothing is pending.
     */
    private Runnable hideLoadingRunnable;

    /**
     * Distance in pixels a finger may move between down and up and still count as a tap, scaled to
     * the screen density.
     */
    private int touchSlop;
    private int downX;
    private int downY;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so blocking takes effect without removing the listener.
                if(ServiceProvider.getChatProvider().isClickBlocked()){
                    return;
                }
                if (controlWrapper != null) {
                    controlWrapper.togglePlay();
                }
            }
        });
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbView = findViewById(R.id.iv_thumb);
        playIcon = findViewById(R.id.iv_play);
        loadingBar = findViewById(R.id.pb_loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on down is what lets this view receive the matching up event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int increaseX = (int) event.getX() - downX;
                int increaseY = (int) event.getY() - downY;
                // Example: with a slop of 16 px, a move of 10 px right and 5 px down counts as a
                // tap, while 20 px on either axis does not.
                if (Math.abs(increaseX) < touchSlop && Math.abs(increaseY) < touchSlop) {
                    // Runs the listener set in the constructor, so the block check and togglePlay
                    // apply to taps as well.
                    performClick();
                }
                break;
        }
        return false;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending loading-bar show so it cannot fire after the view has left the window.
        cancelLoadingDelayed();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // The thumbnail comes back, and any pending or visible loading bar is cleared.
            case 0:
                L.e("STATE_IDLE " + hashCode());
                thumbView.setVisibility(View.VISIBLE);
                cancelLoadingDelayed();
                if(loadingBar != null){
                    loadingBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The loading bar shows only if no later state cancels it within 2000 ms.
                showLoadingDelayed();
                break;
            case 2:
                L.e("STATE_PREPARED "+ hashCode());
                break;
            case 3:
                L.e("STATE_PLAYING "+ hashCode());
                thumbView.setVisibility(View.GONE);
                if (playIcon != null) {
                    playIcon.setVisibility(View.GONE);
                }
                cancelLoadingDelayed();
                if(loadingBar != null){
                    loadingBar.setVisibility(View.GONE);
                }
                // With auto-pause enabled, playback stops as soon as it starts, leaving the first
                // frame under the play icon so the user must tap to continue.
                if (ServiceProvider.getChatProvider().isAutoPauseEnabled() && controlWrapper != null) {
                    controlWrapper.pause();
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                L.e("STATE_PAUSED "+ hashCode());
                if (thumbView != null) {
                    // These changes are posted to the views' message queue rather than applied
                    // inline, so they run after whatever the UI thread is handling now.
                    thumbView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbView != null) {
                                thumbView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                if (playIcon != null) {
                    playIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playIcon != null) {
                                playIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                break;
            case 8:
                // Only cancels a pending show; a loading bar that is already visible stays.
                cancelLoadingDelayed();
                break;
            case -1:
                cancelLoadingDelayed();
                // The thumbnail covers the video surface after an error.
                thumbView.setVisibility(View.VISIBLE);
                L.e("STATE_ERROR "+ hashCode());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    public ImageView getThumbView() {
        return thumbView;
    }

    /**
     * Synchronized together with cancelLoadingDelayed, so the handler and the runnable reference
     * are read and written under the same lock.
     */
    private synchronized void showLoadingDelayed() {
        if (loadingBar == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    private synchronized void cancelLoadingDelayed() {
        if (handler == null) {
            return;
        }
        if (hideLoadingRunnable == null) {
            return;
        }
        handler.removeCallbacks(hideLoadingRunnable);
        // Cleared so that a second cancel returns early at the null check.
        hideLoadingRunnable = null;
    }

}
