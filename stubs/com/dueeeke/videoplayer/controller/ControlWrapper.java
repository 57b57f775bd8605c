// Stand-in for DKPlayer (com.dueeeke.videoplayer.controller.ControlWrapper): hands control components both the
// player and the controller.
package com.dueeeke.videoplayer.controller;

public class ControlWrapper {
    private final MediaPlayerControl playerControl;
    private final IVideoController controller;

    public ControlWrapper(MediaPlayerControl playerControl, IVideoController controller) {
        this.playerControl = playerControl;
        this.controller = controller;
    }

    public void start() {
        playerControl.start();
    }

    public void pause() {
        playerControl.pause();
    }

    public boolean isPlaying() {
        return playerControl.isPlaying();
    }

    public void togglePlay() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
    }

    public long getDuration() {
        return playerControl.getDuration();
    }

    public long getCurrentPosition() {
        return playerControl.getCurrentPosition();
    }

    public void seekTo(long pos) {
        playerControl.seekTo(pos);
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    public void show() {
        controller.show();
    }

    public void hide() {
        controller.hide();
    }
}
