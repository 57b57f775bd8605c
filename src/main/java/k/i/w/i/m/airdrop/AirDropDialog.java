/*
 * A full-width dialog showing an air drop's progress and level icon. The close button only
 * dismisses. The confirm button dismisses and then calls the OnConfirmListener, if one is set.
 * setData fills the bar, the percent text, and a description chosen by scene.
 */
package k.i.w.i.m.airdrop;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.presenter.ImageLoader;

/**
 * The air drop's state for a room or family: its level and progress. Gifts fill the progress, so
 * the confirm button leads to the gift panel (through the listener).
 */
public class AirDropDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public AirDropDialog(Context context) {
        super(context, com.bravatro.kiwi.R.style.base_dialog);
        setContentView(R.layout.dialog_airdrop);
        // Widens the window to match its parent; the other window attributes are kept.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Dismisses first, so the listener runs with the dialog already closed.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public OnConfirmListener getOnConfirmListener() {
        return onConfirmListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * scene and activities must be non-null. Example: progress_bar 40 sets the bar to 40 and the
     * text to "空投进度 40%". A scene containing "family" picks the family description; any other
     * scene picks the room one.
     */
    public void setData(String scene, String activityId, AirDropActivities activities) {
        ((ProgressBar) findViewById(R.id.pb_airdrop)).setProgress(activities.getProgress_bar());
        ((TextView) findViewById(R.id.tv_progress)).setText("空投进度 " + activities.getProgress_bar() + "%");
        ((TextView) findViewById(R.id.tv_content)).setText(scene.contains("family")
                ? "家族成员送礼可提升空投进度，进度满后全员可领取礼物" : "直播间送礼可提升空投进度，进度满后可领取礼物");
        // With no icon URL, the image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(activities.getLevel_icon_url())) {
            new ImageLoader().loadImage(activities.getLevel_icon_url(), (ImageView) findViewById(R.id.iv_airdrop));
        }
    }
}
