/*
 * Shows a bottom sheet with a VIP offer, filled once from the passed Room: avatar, display name,
 * age (with its selection state taken from the sex field), body text and button label. The room
 * must be non-null, because the constructor reads it directly. Tapping the open-VIP button only
 * dismisses the dialog.
 */
package app.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;

import k.i.w.i.m.live.R;

/**
 * 开通VIP弹窗
 */
public class OpenVipDialog extends BaseDialog {

    public OpenVipDialog(Context context, Room room) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_open_vip_kiwi);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.room = room;
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_nick_name);
        levelView = findViewById(R.id.tv_level);
        ageView = findViewById(R.id.tv_age);
        contentView = findViewById(R.id.tv_content);
        openVipButton = findViewById(R.id.tv_open_vip);
        openVipButton.setOnClickListener(closeClickListener);

        // These values are read only once, so later changes to the room object do not reach the
        // views.
        imageLoader.displayImage(room.getAvatar_url(), avatarView);
        nickNameView.setText(room.getShowName());
        ageView.setText(String.valueOf(room.getAge()));
        // The age view is selected only when the sex field is 1.
        ageView.setSelected(room.getSex() == 1, true);
        contentView.setText(room.getContent());
        openVipButton.setText(room.getButton_tip());
    }

    private Room room;
    private ImageLoader imageLoader;

    private ImageView avatarView;//头像
    private TextView nickNameView;//昵称
    private AnsenTextView levelView;//等级
    private AnsenTextView ageView;//年龄
    private TextView contentView;//内容
    private TextView openVipButton;//开通VIP按钮

    /**
     * The only effect of this listener is to dismiss the dialog when the open-VIP button is
     * clicked.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_open_vip) {
                dismiss();
            }
        }
    };

}
