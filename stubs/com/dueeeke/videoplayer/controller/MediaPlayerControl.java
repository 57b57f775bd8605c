// Stand-in for DKPlayer (com.dueeeke.videoplayer.controller.MediaPlayerControl): what a controller may ask of the player.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    void setMute(boolean isMute);

    boolean isMute();
}
