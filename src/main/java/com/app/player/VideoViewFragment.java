/*
 * Base for fragments that host a paged video feed: each one owns a player and a PlaybackManager,
 * pauses playback when the fragment pauses and releases both on destroy. A page-change callback
 * tracks the selected position and whether the last swipe went backward. It forwards both to the
 * PlaybackManager, reporting a settled page when the pager goes idle and scrolling otherwise.
 */
package com.app.player;

import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.BaseFragment;
import com.app.model.CustomerCallback;
import com.app.player.ikj.IjkVideoView;
import com.app.player.playback.PlaybackManager;
import com.app.threadpool.ThreadPoolManager;

abstract public class VideoViewFragment extends BaseFragment implements CustomerCallback {
    // view
    protected IjkVideoView player;
    protected PlaybackManager playbackManager;

    protected int position;
    protected ViewPager2 viewPager;

    protected void setCurrentPosition(int position) {
        this.position = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // player
        if (player != null) {
            player.release();
            // Nulled so the delayed check in pausePlayback sees no player after destroy.
            player = null;
        }
        // playbackManager
        if (playbackManager != null) {
            playbackManager.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause player 暂停播放
        pausePlayback();
    }

    protected void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        // pause playback 停止播放
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // slow down
                    Thread.sleep(100);
                    if (player != null && player.isPlaying() && !getUserVisibleHint()) {
                        player.pause();
                    }
                } catch (InterruptedException e) {
                }
            }
        });
    }

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        // True when the position reported during a drag is lower than the item that was current
        // when the drag began.
        private boolean movedBackward;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (position == lastPosition) {
                return;
            }
            // Example: dragging from item 5, a reported position of 4 sets this to true, while
            // reports of 5 leave it unchanged.
            movedBackward = position < lastPosition;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position == VideoViewFragment.this.position) {
                return;
            }
            // Posted so the stored position changes after the pager has finished handling the
            // selection.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    setCurrentPosition(position);
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                // Snapshot of the item current when a drag begins; movedBackward is measured
                // against it.
                lastPosition = viewPager.getCurrentItem();
            }
            // 当前选中position
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Passes the fragment's position field, since this method receives only the scroll
                // state.
                playbackManager.onPageSettled(position, movedBackward);
            } else {
                playbackManager.onPageScrolling(position, movedBackward);
            }
        }
    };
}
