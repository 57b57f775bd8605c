package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between items. Type 0 is a list: space below each item. Type 1 is a grid: space between columns
 * and below each row. edge is added on the outer left and right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;
    private final int type;

    public SpaceItemDecoration(int space, int edge, int type) {
        this.space = space;
        this.edge = edge;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = space;
        int spanCount = 1;
        if (type == 1 && parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position < 0 ? 0 : position % spanCount;
        int gap = type == 1 ? space : 0;
        // Each column gives up the same width: left + right is the same for every column.
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;
        if (column == 0) {
            outRect.left += edge;
        }
        if (column == spanCount - 1) {
            outRect.right += edge;
        }
    }
}
