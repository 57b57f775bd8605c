/*
 * Controls drag-and-drop reordering in a RecyclerView and relays its events. Drag must be started
 * by calling code and swipe is off. Album-type rows stay fixed. Grid layouts allow moves in four
 * directions, while other layouts allow only vertical moves. Each accepted move step is passed to
 * an adapter that implements OnItemMoveListener. View holders that implement DragViewHolder are
 * told when a drag starts and when the row is released.
 */
package app.drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import k.i.w.i.m.album.AlbumItemType;

public class DragCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag begins only when calling code starts it on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                         RecyclerView.ViewHolder viewHolder) {
        // Album rows get no drag or swipe flags, so the helper never picks them up.
        if (viewHolder.getItemViewType() == AlbumItemType.ALBUM) {
            return makeMovementFlags(0, 0);
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
        // A row can't be dropped among rows of a different view type, so such moves are refused.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe notifies the holder here; the return to idle is
        // handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragViewHolder) {
                DragViewHolder holder = (DragViewHolder) viewHolder;
                holder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragViewHolder) {
            DragViewHolder holder = (DragViewHolder) viewHolder;
            holder.onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
