package com.app.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list fragment that loads the next page as soon as its list is scrolled to the end.
 */
public class ScrollListenerFragment extends BaseFragment {
    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                    && smartRefreshLayout != null) {
                smartRefreshLayout.autoLoadMore();
            }
        }
    };
}
