/*
 * Steps a news list forward one item at a time and reports which item hides and which shows.
 * startScroll jumps straight to the first item, while scrollToNext smooth-scrolls one item further
 * and defers the show callback until the scroll comes to rest. current is the index last shown,
 * and it is -1 before the first start.
 */
package k.i.w.i.m.yuanfen.tvnews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 电视新闻滚动条：一次显示一条，scrollToNext滚到下一条；每条显示/隐藏时回调ScrollCallback。
 * 到最后一条后不再滚动。
 */
public class TvScrollViewKiwi extends RecyclerView {
    private ScrollCallback callBack;
    private int current = -1;
    private boolean stopped = true;
    private boolean showPending;

    public TvScrollViewKiwi(Context context) {
        super(context);
    }

    public TvScrollViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(ScrollCallback callBack) {
        this.callBack = callBack;
    }

    /** 从第一条开始 */
    public void startScroll() {
        // An empty or missing adapter leaves current and stopped untouched.
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        if (current >= 0 && callBack != null) {
            callBack.onItemHide(this, current);
        }
        current = 0;
        stopped = false;
        scrollToPosition(0);
        // Posted so the show callback runs after the jump has been laid out.
        post(this::showCurrent);
    }

    public void scrollToNext() {
        // At the last item nothing hides or moves and only stopped is set; with 3 items and
        // current 2, 3 >= 3 ends it.
        if (getAdapter() == null || current + 1 >= getAdapter().getItemCount()) {
            stopped = true;
            return;
        }
        if (current >= 0 && callBack != null) {
            callBack.onItemHide(this, current);
        }
        current++;
        stopped = false;
        // The show callback is left to onScrollStateChanged, so it fires once the smooth scroll
        // reaches idle.
        showPending = true;
        smoothScrollToPosition(current);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && showPending) {
            showCurrent();
        }
    }

    private void showCurrent() {
        showPending = false;
        if (callBack != null) {
            callBack.onItemShow(this, current);
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }

    public interface ScrollCallback {
        void onItemHide(RecyclerView recyclerView, int position);

        void onItemShow(RecyclerView recyclerView, int position);
    }

    /** 竖直方向、慢速平滑滚动的布局 */
    public static class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(Context context) {
            super(context, VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. 200 per inch is eight times the library default of
                    // 25, so a 400 dpi screen moves at 0.5 ms per pixel and 300 pixels take about
                    // 150 ms.
                    return 200f / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
