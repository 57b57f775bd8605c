/*
 * Bottom list of OptionItems whose row taps, reported by ListDialog through onItemClick, go to the
 * single OptionListener set here, if any.
 */
package com.app.dialog;

import android.content.Context;

import com.app.menu.OptionItem;

import java.util.List;

/**
 * Bottom list of OptionItems.
 */
public class OptionDialog extends ListDialog<OptionItem> {

    private OptionListener listener;

    public OptionDialog(Context context, List<OptionItem> items) {
        super(context, items);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Taps are dropped while no listener is set; a later setListener call replaces the earlier
     * one.
     */
    @Override
    void onItemClick(int position, OptionItem item) {
        if (listener != null) {
            listener.onOptionSelected(position, item);
        }
    }

    public interface OptionListener {
        void onOptionSelected(int position, OptionItem item);
    }
}
