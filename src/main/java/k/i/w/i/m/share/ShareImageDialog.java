package k.i.w.i.m.share;

import android.app.Activity;

import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * Share sheet for a card (a dynamic, a user ...): to close friends in the app, or as an image to
 * WeChat.
 */
public class ShareImageDialog extends LinkShareDialog {

    public ShareImageDialog(Activity activity, final ShareParam shareParam) {
        super(activity, shareParam.getType(), shareParam.getId(), R.layout.dialog_share_image);
        setShareImage(true);
        findViewById(R.id.tv_friend).setOnClickListener(v -> {
            dismiss();
            BaseNavigator.getInstance().openSelectFriend(shareParam);
        });
    }
}
