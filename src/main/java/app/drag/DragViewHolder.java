/*
 * Hooks a view holder implements to react when its drag starts and ends.
 */
package app.drag;

public interface DragViewHolder {


    void onItemSelected();


    void onItemClear();
}
