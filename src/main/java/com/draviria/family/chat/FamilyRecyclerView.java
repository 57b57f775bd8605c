/*
 * Swipe recycler view that tells a ScrollBottomListener when the list reaches its end or is
 * dragged toward it, while tracking whether a finger is down. dispatchTouchEvent sets the touching
 * flag on press and clears it on release only if the list is then at the bottom. onScrolled
 * notifies only while not touching and at the bottom, so scrolls that are not finger-driven report
 * reaching the end. Callers can also set the flag directly with setTouch.
 */
package com.draviria.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FamilyRecyclerView extends SwipeRecyclerView {

    public interface ScrollBottomListener {
        void onScrollBottom(boolean isBottom);
    }

    private ScrollBottomListener listener;        //IEventListener
    private boolean atTop;                    //是否在顶部
    private float downY = 0;
    private boolean scrolling;        // 是否正在滚动
    private boolean touching;        // 是正在手动滑动

    public FamilyRecyclerView(Context context) {
        super(context);
    }

    public FamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(ScrollBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Any state other than idle (0) counts as scrolling.
        scrolling = state != 0;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolling = dy != 0;
        // Assumes a LinearLayoutManager; any other manager type would throw ClassCastException on
        // this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            atTop = layoutManager.findFirstVisibleItemPosition() == 0;
        }
        if (!touching && isAtBottom() && listener != null) {
            listener.onScrollBottom(true);
        }
    }

    public void setTouch(boolean touch) {
        touching = touch;
    }

    public boolean isAtBottom() {
        // True whenever the list cannot scroll further down, which also holds when the content is
        // shorter than the view.
        return !canScrollVertically(1);
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                touching = true;
                MLog.d("cody", "isScrollBottom ACTION_DOWN" + touching);
                performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag of more than 10 pixels from the press point, e.g. y 500 to 485,
                // notifies the listener on every such move event.
                if (ev.getY() - downY < -10 && listener != null) {
                    listener.onScrollBottom(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Touching stays true after a release away from the bottom, so later scroll
                // callbacks keep suppressing notifications until a release at the bottom or
                // setTouch(false).
                if (this.isAtBottom()) {
                    touching = false;
                }
                performClick();
                MLog.d("cody", "isScrollBottom ACTION_UP" + touching);
                if (isAtBottom() && listener != null) {
                    listener.onScrollBottom(true);
                }
                break;
        }
        // The event always continues to normal dispatch, so these checks only observe touches and
        // never consume them.
        return super.dispatchTouchEvent(ev);
    }
}
