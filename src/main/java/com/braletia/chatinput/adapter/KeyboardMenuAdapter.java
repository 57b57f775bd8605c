/*
 * A BaseAdapter for a grid of KeyboardMenuItems, each shown with its icon, its title and an
 * optional red dot. The item list is kept as given, not copied. A tap sends the item's type string
 * to the MenuClickListener.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.R;
import com.braletia.chatinput.menu.KeyboardMenuItem;
import com.app.util.SPManager;

import java.util.List;

/**
 * The chat input's "more" grid. A tap reports the item's type to the menu listener; the love tree
 * item carries a red dot until the love flower has been clicked once.
 */
public class KeyboardMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<KeyboardMenuItem> items;
    private MenuClickListener menuClickListener;

    public KeyboardMenuAdapter(Context context, List<KeyboardMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public MenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public KeyboardMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the grid supplies one; otherwise inflates item_keyboard_menu.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_keyboard_menu, parent, false);
        final KeyboardMenuItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(item.getIconResId());
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        // Only a "love_tree" item gets the dot, and only while the stored "love_flower_click" flag
        // is false; a missing flag counts as false. This adapter never sets that flag, and a
        // change shows only once the cell is bound again.
        boolean dot = TextUtils.equals("love_tree", item.getType())
                && !SPManager.getInstance().getBoolean("love_flower_click", false);
        view.findViewById(R.id.view_point).setVisibility(dot ? View.VISIBLE : View.GONE);
        // The click listener is replaced on every bind, so a recycled view reports its current
        // item. menuClickListener is read at tap time.
        view.setOnClickListener(v -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(item.getType());
            }
        });
        return view;
    }

    public interface MenuClickListener {
        void onMenuClick(String type);
    }
}
