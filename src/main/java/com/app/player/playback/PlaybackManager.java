package com.app.player.playback;

public class PlaybackManager {
}
