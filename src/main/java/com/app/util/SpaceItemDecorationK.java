/*
 * Pads every item by the same fixed left, right and bottom amounts, whatever its position or the
 * layout manager.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same space around every item: bottom, left and right. */
public class SpaceItemDecorationK extends RecyclerView.ItemDecoration {
    private final int bottom;
    private final int left;
    private final int right;

    public SpaceItemDecorationK(int bottom, int left, int right) {
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top stays 0, so stacked items are separated by bottom alone and the first item has no
        // space above it.
        outRect.set(left, 0, right, bottom);
    }
}
