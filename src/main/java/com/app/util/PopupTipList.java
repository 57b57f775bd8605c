/*
 * Builds a horizontal strip of tappable labels from a listener's menu items and shows it in a
 * PopupWindow at screen coordinates. The listener supplies the items, may veto the popup and is
 * told which label was tapped. One instance holds at most one popup, since each show and each tap
 * dismiss the previous one.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.TipMenuItem;

import java.util.List;

/** A dark row of menu words shown above a point on the screen, e.g. over a long-pressed message. */
public class PopupTipList {

    public interface PopupListListener {
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View view, int contextPosition, int position, String id);

        List<TipMenuItem> getTipMenuList();
    }

    private final Context context;
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /** Shows the listener's items centred on x, just above y (both screen coordinates). */
    public void showPopupListWindow(final View anchor, int x, int y, final PopupListListener listener) {
        // No list position is known here, so -1 is passed as contextPosition to both listener
        // calls.
        final int contextPosition = -1;
        List<TipMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty() || !listener.showPopupList(anchor, anchor, contextPosition)) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        row.setBackground(background);
        int padH = DisplayHelper.dp2px(12);
        int padV = DisplayHelper.dp2px(8);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TipMenuItem item = items.get(i);
            // A 1px line goes between labels, and none before the first one.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0x66FFFFFF);
                row.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView text = new TextView(context);
            text.setText(item.getTitle());
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setPadding(padH, padV, padH, padV);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener is notified, so the listener may
                    // open another popup from its callback.
                    dismiss();
                    listener.onPopupListClick(anchor, contextPosition, position, item.getId());
                }
            });
            row.addView(text);
        }
        // Measured before showing so the strip's size is known for centring.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dismiss();
        // Focusable, with a transparent background and outside touches allowed, so a tap outside
        // the strip closes it.
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // For example, x = 500 and y = 400 with width 300, height 100 and density 2 give left =
        // 350 and top = 400 - 100 - 8 = 292. Both are clamped at 0 so the strip never starts off
        // the top or left edge; the right edge is not clamped.
        int left = Math.max(0, x - row.getMeasuredWidth() / 2);
        int top = Math.max(0, y - row.getMeasuredHeight() - DisplayHelper.dp2px(4));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
