package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.ui.CallEventListener;
import com.app.ui.ConfirmListener;
import com.app.ui.OnConfirmListener;
import com.app.util.DisplayHelper;

/**
 * Window setup shared by the app's confirm-style dialogs, plus the standard title / content /
 * cancel / confirm card. A subclass with its own layout (getLayoutId) gets only the window setup;
 * one without gets the card built in code. Confirm calls the listener's confirm, cancel its
 * cancel; both then close the dialog. The cancel button shows only while it has a text.
 */
public class BaseCommonDialog extends BaseDialog {

    protected TextView titleView;
    protected TextView contentView;
    protected TextView cancelView;
    protected TextView confirmView;
    private ConfirmListener listener;

    /**
     * @param theme     dialog style, 0 for base_dialog
     * @param animStyle window animation style, 0 for none
     * @param width     window width: 0 wraps, MATCH_PARENT spans the screen less the margins
     * @param height    window height: 0 wraps
     * @param marginDp  horizontal margin of the window in dp
     */
    public BaseCommonDialog(Context context, int theme, int animStyle, int width, int height, int marginDp,
                            ConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = DisplayHelper.getWidthPixels() - 2 * DisplayHelper.dp2px(marginDp);
        } else {
            lp.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        }
        lp.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        window.setAttributes(lp);
        if (getLayoutId() == 0) {
            setContentView(buildCard(context));
            bindButtons();
        }
    }

    /** The standard card for a text dialog, 40 dp from the screen edges. */
    protected BaseCommonDialog(Context context, ConfirmListener listener) {
        this(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 0, 40, listener);
    }

    /** Finds the standard views in a layout of the caller's own (ids tv_title, tv_content, tv_cancel, tv_confirm). */
    protected void useLayout(int layoutId) {
        setContentView(layoutId);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        bindButtons();
    }

    private void bindButtons() {
        setClickListener(confirmView, v -> onConfirmClick());
        setClickListener(cancelView, v -> onCancelClick());
    }

    private View buildCard(Context context) {
        int pad = DisplayHelper.dp2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayHelper.dp2px(12));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView);

        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(48)));
        cancelView = button(context, buttons, 0xFF999999);
        confirmView = button(context, buttons, 0xFF9543FE);
        cancelView.setVisibility(View.GONE);
        confirmView.setText(R.string.confirm);
        return root;
    }

    private static TextView button(Context context, LinearLayout row, int color) {
        TextView view = new TextView(context);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    protected void onConfirmClick() {
        if (listener != null) {
            listener.confirm(this);
        }
        dismiss();
    }

    protected void onCancelClick() {
        if (listener != null) {
            listener.cancel(this);
        }
        dismiss();
    }

    protected void setTitleText(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setConfirmText(String text) {
        if (confirmView != null && !TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (cancelView != null) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setCancelText(int resId) {
        setCancelText(getContext().getString(resId));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setCallEventListener(CallEventListener listener) {
        this.listener = listener;
    }
}
