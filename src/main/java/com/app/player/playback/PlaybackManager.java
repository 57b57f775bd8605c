package com.app.player.playback;

import android.content.Context;

/**
 * Hears where the video pager is (settled on a page or moving, and in which direction) to get the
 * neighbouring videos ready. The player here streams each page when it plays it, so there is
 * nothing to get ready ahead and the calls change nothing.
 */
public class PlaybackManager {
    private static final PlaybackManager instance = new PlaybackManager();

    public static PlaybackManager getInstance(Context context) {
        return instance;
    }

    public void onPageSettled(int position, boolean backward) {
    }

    public void onPageScrolling(int position, boolean backward) {
    }

    public void release() {
    }
}
