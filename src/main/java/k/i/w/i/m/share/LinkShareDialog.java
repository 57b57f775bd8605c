/*
 * Bottom sheet that fetches share data for a type and id from the user provider. Once the data is
 * loaded, it sends it to a chat or to moments, or copies its download URL. The constructor sizes
 * the window, wires the buttons and then starts the request; the first link of a successful reply
 * is kept in share, and onShareLoaded lets subclasses react to it. Until that reply arrives share
 * stays null, and the share and copy buttons do nothing. Subclasses pass their own layout and may
 * call setShareImage to send the share as an image.
 */
package k.i.w.i.m.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.share.ShareManager;
import com.bravatro.kiwi.R;

/**
 * Share sheet for an invite link: the server's share text for the type goes to a WeChat chat,
 * to Moments, or is copied.
 */
public class LinkShareDialog extends BaseDialog {

    /**
     * Holds the first link of the reply and stays null until a reply with links arrives. It is
     * protected so subclasses can read it in onShareLoaded.
     */
    protected InviteShare share;
    private boolean shareImage;

    public LinkShareDialog(Activity activity, String type) {
        this(activity, type, "", R.layout.dialog_link_share);
    }

    protected LinkShareDialog(Activity activity, String type, String id, int layoutId) {
        super(activity, R.style.base_dialog);
        setContentView(layoutId);
        // A full-width window pinned to the bottom of the screen makes the dialog a sheet.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_wechat).setOnClickListener(v -> shareToWeChat(false));
        findViewById(R.id.tv_moments).setOnClickListener(v -> shareToWeChat(true));
        // Layouts passed in by subclasses may lack a copy button, so the copy action is wired only
        // when one is found.
        View copyView = findViewById(R.id.tv_copy);
        if (copyView != null) {
            copyView.setOnClickListener(v -> copyLink());
        }
        ServiceProvider.getUserProvider().getInviteShare(type, id, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP result) {
                // A successful reply with a missing or empty link list is neither kept nor
                // reported, and a null reply shows nothing.
                if (result != null && result.isSuccess() && result.getLinks() != null && !result.getLinks().isEmpty()) {
                    share = result.getLinks().get(0);
                    onShareLoaded();
                } else if (result != null) {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    protected void setShareImage(boolean shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * Hook that runs right after share is set; it does nothing here.
     */
    protected void onShareLoaded() {
    }

    private void shareToWeChat(boolean moments) {
        if (share == null) {
            return;
        }
        ShareManager manager = ShareManager.getInstance(getContext());
        // When the app is not installed, a message shows and the sheet stays open.
        if (!manager.isWeChatInstalled()) {
            showToast(R.string.micro_channel_installed);
            return;
        }
        // The title, slogan, download URL and icon of the loaded link fill the bean. The moments
        // flag goes both into the bean and to share.
        ShareB shareB = new ShareB();
        shareB.setMements(moments);
        shareB.setShareImg(shareImage);
        shareB.setTitle(share.getTitle());
        shareB.setContent(share.getSlogan());
        shareB.setUrl(share.getDownload_url());
        shareB.setIcon(share.getIcon_url());
        manager.share(moments, shareB);
        dismiss();
    }

    private void copyLink() {
        if (share == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the download URL goes to the clipboard, under the label "link".
        clipboard.setPrimaryClip(ClipData.newPlainText("link", share.getDownload_url()));
        showToast("复制成功");
        dismiss();
    }
}
