/*
 * Shows one claimed gift's picture, and its name with the count, behind a button that closes the
 * dialog.
 */
package k.i.w.i.m.airdrop;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.presenter.ImageLoader;

/**
 * Shows the gift just claimed from an air drop.
 */
public class AirDropGiftDialog extends BaseDialog {

    public AirDropGiftDialog(Context context) {
        super(context, com.bravatro.kiwi.R.style.base_dialog);
        setContentView(R.layout.dialog_airdrop_gift);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }

    public void bind(AirDrop airDrop) {
        // Name and count are joined with a space and "×", so a num of 3 ends the text with " ×3".
        new ImageLoader().loadImage(airDrop.getImage_url(), (ImageView) findViewById(R.id.iv_gift));
        ((TextView) findViewById(R.id.tv_name)).setText(airDrop.getName() + " ×" + airDrop.getNum());
    }
}
