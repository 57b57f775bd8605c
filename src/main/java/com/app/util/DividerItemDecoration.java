/*
 * Reserves a strip of size pixels after every item but the last and paints it in one colour.
 * getItemOffsets makes the room and onDraw fills the same rectangle; both skip the last item
 * through isLast, so orientation and size must agree between them.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between items. Orientation 0 draws a vertical line to the right of each item (items side by
 * side), 1 a horizontal line below each item (items stacked). The last item gets no line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this(context, orientation, colorRes, 1f);
    }

    public DividerItemDecoration(Context context, int orientation, int colorRes, float sizeDp) {
        this.orientation = orientation;
        // The dp value is rounded to pixels and floored at 1, so a thin line never vanishes: 0.2dp
        // at density 2 gives (int)(0.4 + 0.5) = 0, which becomes 1.
        this.size = Math.max(1, DisplayHelper.dp2px(sizeDp));
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter every item counts as last, so no space is reserved and nothing is drawn.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == 0) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints under the items, inside the gap getItemOffsets left beside or below each
        // child.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
