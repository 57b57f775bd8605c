/*
 * Shows a full-screen card built from one InterAction: an HTML title, a subtitle, content, a tip
 * and a remote image. Back presses and outside taps are disabled, so the tv_get button is the only
 * way to close it.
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

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.bravatro.kiwi.R;

public class FreeChatCardDialog extends BaseDialog {

    private ImageLoader imagePresenter = new ImageLoader();
    /**
     * Only the tv_get id is handled here; a click on any other view that reaches this listener is
     * ignored.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_get) {
                dismiss();
            }
        }
    };

    public FreeChatCardDialog(Context context, InterAction action) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_free_chat_card);

        // Width and height are both MATCH_PARENT, so the window fills the screen and the layout
        // itself places the card.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView titleView = findViewById(R.id.tv_title);
        TextView subTitleView = findViewById(R.id.tv_sub_title);
        ImageView imageView = findViewById(R.id.iv_chat_card);
        TextView contentView = findViewById(R.id.tv_content);
        TextView tipView = findViewById(R.id.tv_tip);

        // A null or empty title becomes "" before Html.fromHtml, so the title view is left blank
        // rather than being handed null. The remaining fields are set as plain text.
        titleView.setText(Html.fromHtml(TextUtils.isEmpty(action.getTitle()) ? "" : action.getTitle()));
        subTitleView.setText(action.getSub_title());
        contentView.setText(action.getContent());
        tipView.setText(action.getTip());
        imagePresenter.displayImage(action.getIcon_url(), imageView);

        setViewClickListener(findViewById(R.id.tv_get), clickListener);

    }
}
