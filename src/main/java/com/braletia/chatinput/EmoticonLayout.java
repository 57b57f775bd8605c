/*
 * A panel showing every emoticon in EmoticonUtil's map as a seven-column grid, followed by a
 * single delete cell. The list is filled once, in the constructor. The adapter and the click
 * handler both index into that list, so grid position n is emoticons.get(n) and position
 * emoticons.size() is the delete cell. Taps go to an EmoticonCallback. release drops the callback
 * and removes the grid.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: a grid of the bundled emoticons, the last cell deletes.
 */
public class EmoticonLayout extends FrameLayout {
    private final List<Emoticon> emoticons = new ArrayList<>();
    private EmoticonCallback callback;

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order follows the map's value iteration. The list is never refreshed, so changes to
        // the map after construction are not shown.
        emoticons.addAll(EmoticonUtil.getEmoticonMap(context.getApplicationContext()).values());
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new GridAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Taps made before setCallback or after release are ignored.
            if (callback == null) {
                return;
            }
            // Example: with 20 emoticons the grid has 21 cells, and position 20 is the delete
            // cell.
            if (position == emoticons.size()) {
                callback.onDeleteClick();
            } else {
                callback.onEmoticonClick(emoticons.get(position));
            }
        });
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallback(EmoticonCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
        removeAllViews();
    }

    public interface EmoticonCallback {
        void onEmoticonClick(Emoticon emoticon);

        void onDeleteClick();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra cell is the delete button. With an empty map, the grid holds only that
            // cell.
            return emoticons.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no item, so it returns null.
            return position < emoticons.size() ? emoticons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused; any other view is replaced by a new ImageView.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = DisplayHelper.dp2px(40);
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            // Every cell is a 40dp square. CENTER_INSIDE shrinks larger pictures to fit without
            // cropping them.
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position < emoticons.size()) {
                view.setImageBitmap(EmoticonUtil.getBitmapByFile(parent.getContext(), emoticons.get(position).getFile()));
            } else {
                view.setImageResource(android.R.drawable.ic_input_delete);
            }
            return view;
        }
    }
}
