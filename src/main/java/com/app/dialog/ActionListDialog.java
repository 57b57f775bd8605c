/*
 * A bottom sheet of DialogItems. ListDialog closes the sheet on a row tap and calls onItemClick,
 * which passes the position and item to the listener from setOnItemClickListener. With no listener
 * set, a tap only closes the sheet.
 */
package com.app.dialog;

import android.content.Context;

import com.app.menu.DialogItem;

import java.util.List;

/**
 * Bottom action list of DialogItems.
 */
public class ActionListDialog extends ListDialog<DialogItem> {

    private OnItemClickListener listener;

    public ActionListDialog(Context context, List<DialogItem> items) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemClick(int position, DialogItem item) {
        if (listener != null) {
            listener.itemClick(position, item);
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position, DialogItem item);
    }
}
