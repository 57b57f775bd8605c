/*
 * addItem queues Pending entries and starts the emit runnable on the main looper. Each run takes
 * one entry, shows it once the view has a size, and reposts itself after the interval until the
 * queue is empty. show inflates the item through the adapter, measures it, places it in a lane and
 * animates translationX from the right edge to minus its width. At the end of that animation the
 * view is removed and requeued while crossings remain. laneTails feeds lane choice, and running
 * lets destroy cancel every animation.
 */
package com.bravatro.barrage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.bravatro.barrage.adapter.BarrageAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Sends barrage items from right to left across the view, one every interval ms, each in a lane of the
 * gravity's thirds (1 top, 2 middle, 4 bottom; 7 is the whole height). Model 1 picks lanes at random, any other
 * model takes the lane whose last item has moved furthest. Each item crosses repeat times (-1 without end).
 */
public class BarrageView extends FrameLayout {
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_MIDDLE = 2;
    public static final int GRAVITY_BOTTOM = 4;
    public static final int MODEL_RANDOM = 1;
    public static final int MODEL_COLLISION_DETECTION = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Pending> queue = new LinkedList<>();
    private final List<ObjectAnimator> running = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Indexed by lane and holding the last view placed there; null or detached means the lane is
     * free. It grows as lanes are needed and is emptied only by destroy.
     */
    private final List<View> laneTails = new ArrayList<>();
    private Options options = new Options();
    private BarrageAdapter adapter;
    /**
     * True while an emit chain is scheduled, so addItem never starts a second one.
     */
    private boolean emitting;

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read again for each emit and show, so a new Options changes later items; queued entries keep
     * the repeat count they were given.
     */
    public void setOptions(Options options) {
        this.options = options;
    }

    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
        adapter.setBarrageView(this);
    }

    /** Queues one item; called by the adapter. */
    public void addItem(Object item) {
        queue.add(new Pending(item, options.repeat));
        if (!emitting) {
            emitting = true;
            handler.post(emit);
        }
    }

    private final Runnable emit = new Runnable() {
        @Override
        public void run() {
            Pending next = queue.poll();
            if (next == null) {
                emitting = false;
                return;
            }
            // Before layout the entry goes back to the front and the chain retries after the
            // interval.
            if (getWidth() == 0 || getHeight() == 0) {
                queue.addFirst(next);
            } else {
                show(next);
            }
            handler.postDelayed(this, options.interval);
        }
    };

    @SuppressWarnings("unchecked")
    private void show(final Pending pending) {
        final View view = adapter.createItemView(pending.item, options.clickable);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // At least 1, so the lane count below never divides by zero.
        int itemHeight = Math.max(1, view.getMeasuredHeight());
        int itemWidth = view.getMeasuredWidth();
        int[] range = laneRange(itemHeight);
        // Example: height 900, gravity 7, item height 100 gives range 0 to 900 and 9 lanes;
        // gravity 1 alone gives 0 to 300 and 3 lanes.
        int lanes = Math.max(1, (range[1] - range[0]) / itemHeight);
        int lane = pickLane(lanes);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Lanes are sized by this item's height, so items of different heights use different lane
        // grids.
        params.topMargin = range[0] + lane * itemHeight;
        addView(view, params);
        while (laneTails.size() < lanes) {
            laneTails.add(null);
        }
        laneTails.set(lane, view);
        // Width plus item width, so the item fully leaves; for example, 1080 plus 120 at 200 px/s
        // gives 1200 * 1000 / 200 = 6000 ms.
        float distance = getWidth() + itemWidth;
        // nextInt(wave + 1) adds 0 to wave inclusive; the floor of 1 keeps the duration finite
        // when speed is zero or negative.
        int speed = Math.max(1, options.speed + (options.speedWave > 0 ? random.nextInt(options.speedWave + 1) : 0));
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getWidth(), -itemWidth);
        animator.setDuration((long) (distance * 1000 / speed));
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(view);
                // Negative repeats without end, and above 1 crosses again. addItem appends with
                // options.repeat, so the new last entry's count is overwritten; repeat 3 gives
                // three crossings (3, 2, 1).
                if (pending.repeat < 0 || pending.repeat > 1) {
                    addItem(pending.item);
                    queue.getLast().repeat = pending.repeat < 0 ? -1 : pending.repeat - 1;
                }
            }
        });
        running.add(animator);
        animator.start();
    }

    /** Top and bottom of the part of the height the gravity allows. */
    private int[] laneRange(int itemHeight) {
        // Integer thirds; the bottom third stretches to the full height to take the remainder.
        int third = getHeight() / 3;
        int top = -1;
        int bottom = 0;
        int[] flags = {GRAVITY_TOP, GRAVITY_MIDDLE, GRAVITY_BOTTOM};
        for (int i = 0; i < 3; i++) {
            if ((options.gravity & flags[i]) != 0) {
                // Top comes from the first set flag and bottom from the last, so gravity 5 (top
                // and bottom) spans the middle too.
                if (top < 0) {
                    top = i * third;
                }
                bottom = i == 2 ? getHeight() : (i + 1) * third;
            }
        }
        // A gravity with none of the three flags uses the whole height.
        if (top < 0) {
            top = 0;
            bottom = getHeight();
        }
        // Ensures the range holds at least one item.
        return new int[]{top, Math.max(bottom, top + itemHeight)};
    }

    private int pickLane(int lanes) {
        if (options.model == MODEL_RANDOM) {
            return random.nextInt(lanes);
        }
        // The first free lane wins; otherwise it is the lane whose tail's right edge (translationX
        // plus width) is smallest, that is, furthest left.
        int best = 0;
        float bestRight = Float.MAX_VALUE;
        for (int i = 0; i < lanes; i++) {
            View tail = i < laneTails.size() ? laneTails.get(i) : null;
            if (tail == null || tail.getParent() == null) {
                return i;
            }
            float right = tail.getTranslationX() + tail.getWidth();
            if (right < bestRight) {
                bestRight = right;
                best = i;
            }
        }
        return best;
    }

    /** Stops every item and drops the queue. */
    public void destroy() {
        // Listeners are removed before cancel because cancel ends the animation, and
        // onAnimationEnd would otherwise remove views and requeue items.
        handler.removeCallbacks(emit);
        emitting = false;
        queue.clear();
        for (ObjectAnimator animator : new ArrayList<>(running)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        running.clear();
        laneTails.clear();
        removeAllViews();
    }

    private static class Pending {
        final Object item;
        int repeat;

        Pending(Object item, int repeat) {
            this.item = item;
            this.repeat = repeat;
        }
    }

    /**
     * Defaults: whole height, 500 ms interval, 200 px/s, random lanes, one crossing, no clicks.
     */
    public static class Options {
        int gravity = GRAVITY_TOP | GRAVITY_MIDDLE | GRAVITY_BOTTOM;
        long interval = 500;
        int speed = 200;
        int speedWave;
        int model = MODEL_RANDOM;
        int repeat = 1;
        boolean clickable;

        public Options setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Options setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        /** Pixels per second, plus up to wave more at random. */
        public Options setSpeed(int speed, int wave) {
            this.speed = speed;
            this.speedWave = wave;
            return this;
        }

        public Options setModel(int model) {
            this.model = model;
            return this;
        }

        public Options setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        public Options setClick(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Options setClickable(boolean clickable) {
            return setClick(clickable);
        }
    }
}
