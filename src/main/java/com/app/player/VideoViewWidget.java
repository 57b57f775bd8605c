/*
 * Widget base with the same paged-video role as the fragment version, but it builds its own pager
 * and player. playOrScroll looks up the ViewPager2, lets the subclass create its pages, creates a
 * fresh player and controller, then in a posted task either marks the target index current or
 * scrolls the pager to it. Page callbacks keep currentPosition and the swipe direction and hand
 * them to the PlaybackManager. A customerCallback tag of 0 replays the last requested index, and
 * onDestroy releases the player and the manager.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.BaseWidget;
import com.app.model.CustomerCallback;
import com.app.player.ikj.IjkVideoView;
import com.app.player.playback.PlaybackManager;
import com.app.util.MLog;

abstract public class VideoViewWidget extends BaseWidget implements CustomerCallback {
    // view
    protected IjkVideoView player;
    protected PlaybackManager playbackManager;
    protected MyVideoController controller;

    protected int currentPosition;
    protected ViewPager2 viewPager;
    protected RecyclerView recyclerView;
    /**
     * Last index passed to playOrScroll; read by the posted task and by customerCallback.
     */
    private int currentIndex;
    /**
     * Pages kept alive on each side of the current one; a change takes effect only at the next
     * initViewPager.
     */
    private int offscreenPageLimit = 4;

    public VideoViewWidget(Context context) {
        super(context);
    }

    public VideoViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void customerCallback(int tag) {
        if (tag == 0) {
            playPosition(currentIndex);
        }
    }

    protected void playPosition(int position) {
        // With an interval of -1, only index 0 is marked current directly; every other index
        // scrolls the pager.
        playOrScroll(position, -1);
    }

    /**
     * The posted task decides: with interval 3, index 6 is a multiple, so it becomes current
     * without scrolling, while index 7 makes the pager jump there without animation. With interval
     * -1, index 0 is set directly and any other index scrolls. An interval of 0 or any other
     * negative value always scrolls.
     */
    protected void playOrScroll(int position, final int interval) {
        currentIndex = position;
        initViewPager();
        initPlayer();

        // Posted so the choice runs after the current message, once the pager and player set up
        // above are in place.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (interval > 0 && currentIndex % interval == 0) {
                    MLog.d("shizhe", "prevPlay index:" + currentIndex);
                    VideoViewWidget.this.setCurrentPosition(currentIndex);
                } else if (interval == -1 && currentIndex == 0) {
                    VideoViewWidget.this.setCurrentPosition(currentIndex);
                } else {
                    viewPager.setCurrentItem(currentIndex, false);
                }
            }
        });
    }

    protected void initPlayer() {
        // Obtained through getInstance with the widget's context; onDestroy calls release on it.
        playbackManager = PlaybackManager.getInstance(getContext());
        player = new IjkVideoView(getContext());
        player.setCanCache(false);
        player.setLooping(true);
        player.setEnableAudioFocus(false);
        player.setScreenScaleType(5);
        controller = new MyVideoController(getContext());
        player.setVideoController(controller);
    }

    protected void initViewPager() {
        viewPager = (ViewPager2) findViewById(R.id.vp2);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        initChildViews();
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, exposed here
        // for subclasses.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
    }

    // 设置当前播放位置
    protected void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only FrameLayout and RelativeLayout parents are handled; a view under any other parent,
        // or with no parent, is left as it is.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        } else if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // player
        if (player != null) {
            player.release();
            // Nulled so later calls such as pausePlayer skip the released player.
            player = null;
        }
        // playbackManager
        if (playbackManager != null) {
            playbackManager.release();
        }
    }

    protected abstract void initChildViews();

    @Override
    public void onPause() {
        super.onPause();
        // pause player 暂停播放
        pausePlayer();
    }

    protected void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        private boolean movedBackward;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (position == lastPosition) {
                return;
            }
            // Compared against the item that was current when the drag began, recorded in
            // onPageScrollStateChanged.
            movedBackward = position < lastPosition;
        }

        @Override
        public void onPageSelected(int position) {

            super.onPageSelected(position);
            // Selecting the page that is already current posts nothing.
            if (position == currentPosition) {
                return;
            }
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    VideoViewWidget.this.setCurrentPosition(position);
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                lastPosition = viewPager.getCurrentItem();
            }
            // 当前选中position
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Idle means the pager has come to rest, so the manager is told the page settled;
                // dragging and settling both count as scrolling.
                playbackManager.onPageSettled(currentPosition, movedBackward);
            } else {
                playbackManager.onPageScrolling(currentPosition, movedBackward);
            }
        }
    };
}
