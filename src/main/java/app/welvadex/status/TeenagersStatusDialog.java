/*
 * Shows a full-screen teen-mode notice that neither back press nor an outside tap can close. Of
 * its two buttons, one just dismisses it and the other dismisses it and then asks the app
 * controller to open the teen-mode status screen.
 */
package app.welvadex.status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;

import k.i.w.i.m.welvadex.R;

public class TeenagersStatusDialog extends BaseDialog {

    private TextView contentText;

    public TeenagersStatusDialog(Context context, String param) {
        this(context, R.style.base_dialog, param);
    }

    public TeenagersStatusDialog(Context context, int theme, String param) {
        super(context, theme);
        setContentView(R.layout.dialog_teenagers_status_kiwi);

        // Window attributes are set after setContentView, so the window takes the whole screen in
        // both directions and keeps its content centred.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        // With both cancel paths turned off, the two buttons are the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentText = (TextView) this.findViewById(R.id.tv_content);
        contentText.setText(R.string.teenagers_dialog_content);
        findViewById(R.id.tv_i_know).setOnClickListener(clickListener);
        findViewById(R.id.tv_goto_teenagers_status).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both buttons and branches on the id of the tapped view.
            final int each_id = v.getId();
            if (each_id == R.id.tv_i_know) {
                dismiss();
            } else if (each_id == R.id.tv_goto_teenagers_status) {
                // The dialog is dismissed before the status screen is requested, so it is already
                // closed when that screen opens.
                dismiss();
                ServiceProvider.getAppController().openTeenagersStatus();
            }
        }
    };

}
