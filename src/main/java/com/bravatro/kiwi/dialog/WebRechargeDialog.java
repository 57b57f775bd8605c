/*
 * Shows a recharge prompt that cannot be cancelled and closes only through its two buttons.
 * setRecharge fills the icon, content, up to two buttons and an HTML tip from a Recharge, storing
 * each button's URL in that button's view tag. A button tap logs a statistic event and opens the
 * stored URL unless the callback intercepts it. Every tap then dismisses the dialog and tells
 * CallDialogManager. dismiss also reports to the callback, and setRecharge must run after
 * construction because the views are bound there.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.callback.ErrorListener;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

/**
 * 类描述：充值提示
 */

public class WebRechargeDialog extends BaseDialog {
    private AnsenTextView contentView;
    private AnsenTextView rechargeButton;
    private AnsenTextView cancelButton;

    private Recharge recharge;
    private AnsenImageView iconView;
    private TextView tipView;
    private ImageLoader imagePresenter;
    /**
     * Optional. It can veto opening a button's URL through interceptClick and is told of every
     * dismissal.
     */
    private ErrorListener callback;

    public void setCallback(ErrorListener callback) {
        this.callback = callback;
    }

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        initLayout(R.layout.dialog_web_recharge);
    }

    /**
     * Full width, content height. Back press and outside touches are disabled, so only the two
     * buttons close the dialog.
     */
    private void initLayout(int layoutID) {
        setContentView(layoutID);
        imagePresenter = new ImageLoader(-1);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = findViewById(R.id.tv_content);
        rechargeButton = findViewById(R.id.tv_recharge);
        cancelButton = findViewById(R.id.tv_cancel);
        iconView = findViewById(R.id.iv_icon);
        tipView = findViewById(R.id.tv_tip);
        rechargeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * The view tag carries the button's URL. A button with no tag, or an empty one, closes the
     * dialog without opening anything.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object object = v.getTag();
            if (object != null) {
                String url = (String) object;
                if (!TextUtils.isEmpty(url)) {
                    // When the callback returns true from interceptClick, both the statistic event
                    // and opening the URL are skipped.
                    if (callback == null || !callback.interceptClick(object)) {
                        RuntimeData.getInstance().addStatisticalEvent("recharge", "dialog_web");
                        ServiceProvider.getChatProvider().openUrl(url);
                    }
                }
            }
            // Runs for every tap, whatever happened above, so the manager is told of the dismissal
            // on each button press.
            dismiss();
            CallDialogManager.getInstance().onRechargeDialogDismissed();
        }
    };

    @Override
    public synchronized void dismiss() {
        imagePresenter = null;
        if (callback != null) {
            callback.onDialogDismiss(null);
        }
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("RechargeDialog", "WebRechargeDialog show");
    }

    /**
     * A null recharge is stored but leaves every view as the layout defines it.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        if (recharge == null) {
            return;
        }
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imagePresenter.displayImage(recharge.getIcon(), iconView);
        }
        contentView.setText(recharge.getContent());
        if (recharge.getButtons() != null && recharge.getButtons().size() > 0) {
            // The first button fills the recharge button and the second fills the cancel button.
            // With only one button, cancel keeps its layout text and has no URL, so it just
            // closes.
            Button button = recharge.getButtons().get(0);
            rechargeButton.setTag(button.getClient_url());
            rechargeButton.setText(button.getContent());
        }
        if (recharge.getButtons() != null && recharge.getButtons().size() > 1) {
            Button button = recharge.getButtons().get(1);
            cancelButton.setTag(button.getClient_url());
            cancelButton.setText(button.getContent());
        }
        if (TextUtils.isEmpty(recharge.getTips())) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            // Tips are parsed as HTML, so markup in them shows as styled text.
            tipView.setText(Html.fromHtml(recharge.getTips()));
        }
    }
}
