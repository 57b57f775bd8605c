/*
 * Fills in a screen's top bar. Each setter first calls bindTopBar to look up the bar's views, then
 * sets text, an icon, a colour or a click listener on whichever of those views the layout holds. A
 * view missing from the layout stays null and its setters skip it, so a screen without a top bar
 * can call them safely. The left and right click listeners go on the wider container views when
 * the layout has them, else on the icon or text itself.
 */
package com.app.activity;

import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;

/**
 * A screen with the app's top bar (view_top_left / iv_top_left / btn_top_left, txt_top_center,
 * btn_top_right / view_top_right in its layout).
 */
public class SimpleCoreActivity extends CoreActivity {
    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView ivLeft;
    protected View viewLeft;
    protected View viewRight;
    private TextView titleView;

    /**
     * The lookup runs only while titleView is null, so a layout without txt_top_center repeats it
     * on every call. The other fields are filled together with titleView, or left null when their
     * ids are absent.
     */
    private void bindTopBar() {
        if (titleView == null) {
            titleView = findViewById(R.id.txt_top_center);
            btnLeft = findViewById(R.id.btn_top_left);
            ivLeft = findViewById(R.id.iv_top_left);
            viewLeft = findViewById(R.id.view_top_left);
            btnRight = findViewById(R.id.btn_top_right);
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the Activity's own title in step with the bar text. The bar view is made visible
        // only when the layout has one.
        super.setTitle(title);
        bindTopBar();
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string here so both overloads end in the same CharSequence path.
        setTitle(getString(titleId));
    }

    /** Shows the left icon (a back arrow usually) and what tapping it does. */
    public void setLeftPic(int resId, View.OnClickListener listener) {
        bindTopBar();
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(View.VISIBLE);
        }
        // The click goes on view_top_left when the layout has it, else on the icon. When neither
        // exists, the listener is dropped.
        View target = viewLeft != null ? viewLeft : ivLeft;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(listener);
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        bindTopBar();
        // Without btn_top_right nothing is set, not even a listener on viewRight.
        if (btnRight == null) {
            return;
        }
        btnRight.setText(text);
        btnRight.setVisibility(View.VISIBLE);
        View target = viewRight != null ? viewRight : btnRight;
        target.setVisibility(View.VISIBLE);
        target.setOnClickListener(listener);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    public void setRightButtonText(SpannableString text) {
        bindTopBar();
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /** Colour and size (sp) of the right text. */
    public void setRightTextColor(int color, float textSize) {
        bindTopBar();
        if (btnRight != null) {
            btnRight.setTextColor(color);
            // The size scales with the user's font setting, so 14 means 14sp, not 14 pixels.
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Binds first, so the button can be fetched before any setter has run. Returns null when the
     * layout lacks it.
     */
    public TextView getBtnRight() {
        bindTopBar();
        return btnRight;
    }
}
