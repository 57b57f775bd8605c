/*
 * Fills a full-width popup from a TipPopup and maps its buttons onto the cancel and confirm views,
 * storing each button's URL as the view tag. Any tap or close dismisses it, notifying the optional
 * callback on every dismiss, and a tapped URL is opened unless the callback intercepts it.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.callback.ErrorListener;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * The general tip popup: icon, HTML title, content and up to two buttons, each opening its
 * client_url unless the callback intercepts it. Without buttons one "知道了" closes it.
 */
public class TipPopupDialog2 extends BaseDialog {

    /**
     * Optional; it gets both URL interception and dismiss notices.
     */
    private ErrorListener callback;

    public TipPopupDialog2(Context context, TipPopup tipPopup) {
        this(context, tipPopup, R.layout.dialog_tip_popup2);
    }

    /**
     * For subclasses with their own layout; it must contain the same ids read below.
     */
    protected TipPopupDialog2(Context context, TipPopup tipPopup, int layoutId) {
        super(context, R.style.base_dialog);
        setContentView(layoutId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        ImageView iconView = findViewById(R.id.iv_icon);
        // An empty icon hides the image view instead of leaving a blank space.
        if (TextUtils.isEmpty(tipPopup.getIcon())) {
            iconView.setVisibility(View.GONE);
        } else {
            new ImageLoader(-1).displayImage(tipPopup.getIcon(), iconView);
        }
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(TextUtils.isEmpty(tipPopup.getTitle()) ? "" : Html.fromHtml(tipPopup.getTitle()));
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(TextUtils.isEmpty(tipPopup.getContent()) ? "" : Html.fromHtml(tipPopup.getContent()));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        List<Button> buttons = tipPopup.getButtons();
        // Cancel stays hidden unless a second button is bound: with one button it goes to confirm,
        // with two the first goes to cancel and the second to confirm; extra buttons are ignored.
        cancelView.setVisibility(View.GONE);
        if (buttons == null || buttons.isEmpty()) {
            // Without buttons confirm has no tag, so a tap only closes the popup.
            confirmView.setText("知道了");
        } else if (buttons.size() == 1) {
            bindButton(confirmView, buttons.get(0));
        } else {
            bindButton(cancelView, buttons.get(0));
            bindButton(confirmView, buttons.get(1));
        }
        // Listeners are attached to both views even when cancel is hidden.
        confirmView.setOnClickListener(this::onButtonClick);
        cancelView.setOnClickListener(this::onButtonClick);
    }

    private void bindButton(TextView view, Button button) {
        view.setTag(button.getClient_url());
        view.setText(button.getContent());
        // The selected state marks the no-background button style for the layout's selectors.
        view.setSelected(TextUtils.equals(button.getStyle(), TipPopup.BUTTON_NO_BACKGROUND));
        view.setVisibility(View.VISIBLE);
    }

    private void onButtonClick(View view) {
        // Dismissing first also runs the callback's dismiss notice before any URL is opened.
        dismiss();
        String url = (String) view.getTag();
        // An empty URL just closes; otherwise the callback may return true from interceptClick to
        // handle the URL itself and skip openUrl.
        if (!TextUtils.isEmpty(url) && (callback == null || !callback.interceptClick(url))) {
            ServiceProvider.getChatProvider().openUrl(url);
        }
    }

    public void setCallback(ErrorListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // Covers every path out, including the close icon and button taps.
        if (callback != null) {
            callback.onDialogDismiss(this);
        }
        super.dismiss();
    }
}
