package com.daldevo;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.ImageLoader;

public class DaldeVoResultDialog extends BaseDialog {
    private ImageLoader imageLoader;
    private TextView amountText;
    private ImageView bgImage;
    private DismissCallback dismissCallback;

    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DaldeVoResultDialog.this.dismiss();
        }
    };


    public DaldeVoResultDialog(Context context, RedPacket redPacket, DismissCallback dismissCallback) {
        super(context, R.style.base_dialog);

        setContentView(R.layout.dialog_daldevo_result);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.dismissCallback = dismissCallback;

        if (redPacket == null) {
            dismiss();
            return;
        }

        imageLoader = new ImageLoader();
        findViewById(R.id.iv_close).setOnClickListener(closeListener);

        amountText = (TextView) findViewById(R.id.tv_amount);
        bgImage = (ImageView) findViewById(R.id.iv_bg);

        if (!TextUtils.isEmpty(redPacket.getBg_url())) {
            imageLoader.display(redPacket.getBg_url(), bgImage);
        }
        setAmount(redPacket.getAmount());
    }

    public void setAmount(String amount) {
        SpannableStringBuilder builder = new SpannableStringBuilder(amount+"");
        builder.setSpan(new AbsoluteSizeSpan(29, true), 0, String.valueOf(amount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(builder);
    }

    @Override
    public synchronized void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
        super.dismiss();
    }

    public interface DismissCallback {
        void dismiss();
    }
}
