/*
 * Adapter hook that receives the from and to adapter positions of each drag step.
 */
package app.drag;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
