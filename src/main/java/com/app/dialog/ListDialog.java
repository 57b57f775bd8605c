/*
 * Builds a full-width bottom sheet entirely in code. The constructor anchors the window to the
 * bottom with a transparent background, then stacks one text row per item inside a ScrollView so
 * long lists can scroll. Each row merges title, price text and tip into one label. A tap closes
 * the sheet before the subclass's onItemClick receives the row's index and item.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.R;
import com.app.menu.MenuItem;
import com.app.util.DisplayHelper;

import java.util.List;

/**
 * Bottom sheet with one row per item (title, optional price text and tip, the item's colour and
 * icon). Tapping a row closes the sheet and reports the row.
 */
abstract class ListDialog<T extends MenuItem> extends BaseDialog {

    ListDialog(Context context, List<T> items) {
        super(context, R.style.bottom_dialog);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // A divider goes before every row except the first, so three items give two 1-pixel
            // lines; an empty list leaves an empty white sheet.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFEEEEEE);
                rows.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            rows.addView(row(context, i, items.get(i)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        setContentView(scroll);
    }

    private View row(Context context, final int position, final T item) {
        TextView view = new TextView(context);
        // A null title starts the label empty, and the price is appended with no separator. For
        // example, title "Rose", price " x10" and tip "Daily" give "Rose x10\nDaily".
        String text = item.getTitle() == null ? "" : item.getTitle();
        if (!TextUtils.isEmpty(item.getPriceText())) {
            text += item.getPriceText();
        }
        if (!TextUtils.isEmpty(item.getTip())) {
            text += "\n" + item.getTip();
        }
        view.setText(text);
        view.setTextSize(16);
        // The value -1 marks an unset colour or icon: the row then uses dark grey text, and no
        // icon is drawn at its left.
        view.setTextColor(item.getColor() == -1 ? 0xFF333333 : item.getColor());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(DisplayHelper.dp2px(52));
        if (item.getIconResId() != -1) {
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        }
        // The sheet is dismissed before the subclass hears of the tap, so onItemClick always runs
        // with the sheet already closing.
        view.setOnClickListener(v -> {
            dismiss();
            onItemClick(position, item);
        });
        return view;
    }

    abstract void onItemClick(int position, T item);
}
