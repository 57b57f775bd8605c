/*
 * Builds a popup from a TipPopup: two avatar images, an HTML title, plain content and up to two
 * buttons defined by the server. Each button keeps its client URL as its view tag. A tap on it
 * dismisses the dialog and opens that URL through the chat provider.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.List;

public class TipPopupDialog extends BaseDialog {

    private ImageLoader imagePresenter = null;
    private TextView titleView, contentView, cancelButton, confirmButton, centerButton;

    public TipPopupDialog(Context context, TipPopup tipPopup) {
        this(context, R.style.base_dialog, tipPopup);
    }

    /**
     * The theme is passed through to BaseDialog; the two-argument constructor uses base_dialog.
     */
    public TipPopupDialog(Context context, int theme, TipPopup tipPopup) {
        super(context, theme);
        setContentView(R.layout.dialog_love_flower);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        //根据实际内容高度 修改dialog大小
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCancelable(true);
        // Back presses and outside taps close the popup without opening any URL.
        setCanceledOnTouchOutside(true);
        imagePresenter = new ImageLoader(-1);
        ImageView avatarOneView = findViewById(R.id.iv_avatar_one);
        ImageView avatarTwoView = findViewById(R.id.iv_avatar_two);
        // Each avatar falls back to icon_default_avatar; icon1 goes to the first view and icon to
        // the second.
        imagePresenter.displayImageWithDefault(tipPopup.getIcon1(), avatarOneView, R.mipmap.icon_default_avatar);
        imagePresenter.displayImageWithDefault(tipPopup.getIcon(), avatarTwoView, R.mipmap.icon_default_avatar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(tipPopup.getTitle()));
        contentView = findViewById(R.id.tv_content);
        contentView.setText(tipPopup.getContent());
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        List<Button> buttons = tipPopup.getButtons();
        // With a null or empty list no button is bound, so the three button views keep their
        // layout visibility. A single button goes to the center. With two or more, the center
        // button is hidden, the first two fill cancel and confirm, and the rest are ignored.
        if (buttons != null && buttons.size() > 0) {
            cancelButton = findViewById(R.id.tv_cancel);
            confirmButton = findViewById(R.id.tv_confirm);
            centerButton = findViewById(R.id.tv_center);
            if (buttons.size() == 1) {
                bindButton(centerButton, buttons.get(0));
            } else {
                centerButton.setVisibility(View.INVISIBLE);
                bindButton(cancelButton, buttons.get(0));
                bindButton(confirmButton, buttons.get(1));
            }
        }
    }

    private void bindButton(TextView textView, Button button) {
        if (textView == null) {
            return;
        }
        // The URL is stored as the view tag so that the shared listener knows where to go without
        // keeping the button list.
        textView.setTag(button.getClient_url());
        textView.setText(button.getContent());
        // The no-background style selects the view and the background style deselects it; any
        // other style leaves the selected state unchanged.
        if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_NO_BACKGROUND)) {
            textView.setSelected(true);
        } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
            textView.setSelected(false);
        }
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_close) {
                dismiss();
            } else if (view.getId() == R.id.tv_confirm || view.getId() == R.id.tv_cancel || view.getId() == R.id.tv_center) {
                dismiss();
                Object object = view.getTag();
                String dismissUrl = (String) object;
                ServiceProvider.getChatProvider().openUrl(dismissUrl);
            }
        }
    };


}
