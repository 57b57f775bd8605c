package com.app.dialog;

import android.content.Context;

import com.app.menu.MenuItem;

import java.util.List;

/**
 * Bottom menu of MenuItems.
 */
public class MenuDialog extends ListDialog<MenuItem> {

    private OnItemClickListener listener;

    public MenuDialog(Context context, List<MenuItem> items) {
        super(context, items);
    }

    /**
     * The guard list also passes the position and the user the menu is about; the rows carry
     * everything the menu shows, so both are only accepted.
     */
    public MenuDialog(Context context, List<MenuItem> items, int position, Object target) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemClick(int position, MenuItem item) {
        if (listener != null) {
            listener.itemClick(position, item);
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position, MenuItem item);
    }
}
