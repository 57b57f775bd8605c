/*
 * Shows a real-person verification result and lets the user resubmit it. It starts from a
 * RealPersonAuth passed as the page parameter, draws it at once and resubmits its living photo
 * through BelriToPresenter. Later resubmits come from a new avatar picked in the image selector,
 * or from a new living photo found in temp data during onNewIntent. Each result from the presenter
 * redraws the avatar, the living photo, the status tip and up to two server-supplied buttons,
 * whose client_url tags decide what a click does. Back presses and the fallback button action go
 * through exitPage, which is ignored while an upload is running.
 */
package app.belrito;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.AvatarTipDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.ui.OnConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import k.i.w.i.m.livingcertif.R;

public class BelriToWidgetKiwi extends BaseWidget implements BelriToView {

    protected BelriToPresenter presenter;

    private ImageView livingImage;
    private ImageView avatarImage;
    private RealPersonAuth realPersonAuth;
    private ImageLoader imageLoader;
    private ImageView resultTipImage;

    public BelriToWidgetKiwi(Context context) {
        super(context);
    }

    public BelriToWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BelriToWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result_kiwi);
        livingImage =findViewById(R.id.iv_living);
        avatarImage = findViewById(R.id.iv_avatar);
        resultTipImage = findViewById(R.id.iv_result_tip);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a parameter the page stays as laid out and no request is sent.
        RealPersonAuth realPersonAuth = (RealPersonAuth) getParam();
        if (realPersonAuth == null) {
            return;
        }
        this.realPersonAuth = realPersonAuth;
        // The passed result is drawn first and its status views are then hidden, leaving the
        // avatar and living photo visible while the resubmit runs. An empty avatar address is
        // submitted alongside the living photo.
        showResult(realPersonAuth);
        hideResultViews();
        presenter.uploadImagesAndAuth("", realPersonAuth.getReal_person_url());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This also creates the ImageLoader that showResult and showUploadFailed use, so it must have
     * run before either of them is called.
     */
    @Override
    public BasePresenter getPresenter() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        if (presenter == null) {
            presenter = new BelriToPresenter(this);
        }
        return presenter;
    }

    public void exitPage() {
        if (isLoading) {
            return;
        }
        // Statuses 0 and 1 are the ones showResult draws with the wait and success icons; for them
        // a close_prev flag is left in temp data before the page finishes.
        if (realPersonAuth != null && (realPersonAuth.getReal_person_status() == 0 || realPersonAuth.getReal_person_status() == 1)) {
            presenter.getTempData().put("close_prev", true);
        }
        this.finish();
    }


    @Override
    public synchronized void showResult(RealPersonAuth realPersonAuth) {
        this.realPersonAuth = realPersonAuth;
        imageLoader.displayImage(realPersonAuth.getAvatar_url(), avatarImage);
        imageLoader.displayImage(realPersonAuth.getReal_person_url(), livingImage);
        // Status 1 gets the success icon and green text, and 0 gets the wait icon and orange text.
        // Any other value is a failure, and its fail_type picks which of the three markers is
        // shown; an unknown fail_type leaves all three hidden.
        if (realPersonAuth.getReal_person_status() == 1) {
            imageLoader.displayResource(R.mipmap.icon_living_certif_success_tip_kiwi, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFF00B200);
        } else if (realPersonAuth.getReal_person_status() == 0) {
            imageLoader.displayResource(R.mipmap.icon_living_certif_wait_tip_kiwi, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFFFF7B00);
        } else {
            imageLoader.displayResource(R.mipmap.icon_living_certif_fail_tip_kiwi, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFFFA1C67);
            setVisibility(R.id.iv_avatar_res, View.GONE);
            setVisibility(R.id.iv_image_res, View.GONE);
            setVisibility(R.id.iv_result, View.GONE);
            if (TextUtils.equals(realPersonAuth.getFail_type(), "avatar")) {
                setVisibility(R.id.iv_avatar_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "image")) {
                setVisibility(R.id.iv_image_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "diff")) {
                setVisibility(R.id.iv_result, View.VISIBLE);
            }
        }

        // The status row is shown only when the result carries a description; an empty one hides
        // it even on failure.
        if (!TextUtils.isEmpty(realPersonAuth.getDescription())) {
            setText(R.id.tv_result_tip, realPersonAuth.getDescription());
            setVisibility(R.id.ll_status, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_status, View.GONE);
        }

        // The button row is hidden first, and setButton shows it again only if at least one button
        // is set. The server's second button goes to re-camera and its first to confirm.
        setVisibility(R.id.ll_buttons, View.GONE);
        setButtonByIndex(R.id.tv_re_camera, 1);
        setButtonByIndex(R.id.tv_confirm, 0);
    }

    private boolean isLoading = false;
    @Override
    public void showProgress(boolean show) {
        if (show) {
            // While isLoading is true, exitPage returns early, so back presses and exit clicks do
            // nothing until progress is cleared.
            isLoading = true;
            setVisibility(R.id.rl_progress_bar, View.VISIBLE);
        } else {
            isLoading = false;
            setVisibility(R.id.rl_progress_bar, View.GONE);
        }
    }

    @Override
    public void showUploadFailed() {
        // The local button has an empty client_url, so clicking it falls to the exitPage branch of
        // the click listener. Its background style makes it the selected, 17sp variant.
        Button button = new Button();
        button.setContent("我知道了");
        button.setClient_url("");
        button.setStyle("background");
        setButton(R.id.tv_confirm, button);
        imageLoader.displayResource(R.mipmap.icon_living_certif_wait_tip_kiwi, resultTipImage);
        setTextColor(R.id.tv_result_tip, 0xFFFF7B00);
        setText(R.id.tv_result_tip, "真人认证照片上传失败，请返回重新再试。");
        setVisibility(R.id.ll_status, View.VISIBLE);
    }

    private void setButtonByIndex(int id, int index){
        // With no result yet, nothing changes. A null button list or an absent index, such as
        // index 1 when only one button is sent, throws and is caught to hide the view. A null
        // entry leaves the view as it was.
        if (realPersonAuth == null) {
            return;
        }
        try {
            com.app.model.protocol.bean.Button button = realPersonAuth.getButtons().get(index);
            if (button != null) {
                setButton(id, button);
            }
        } catch (Exception e) {
            // 没有该位置的按钮时隐藏
            setVisibility(id, View.GONE);
        }
    }

    private void setButton(int id, Button button) {
        if (button != null) {
            setVisibility(id, View.VISIBLE);
            setText(id, button.getContent());
            // The tag holds the action URL that the click listener reads back.
            findViewById(id).setTag(button.getClient_url());
            AnsenTextView textView = (AnsenTextView)findViewById(id);
            textView.setSelected(TextUtils.equals("background", button.getStyle()));
            if (TextUtils.equals("background", button.getStyle())) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            setVisibility(R.id.ll_buttons, View.VISIBLE);
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_confirm || id == R.id.tv_re_camera) {
                String action = (String) v.getTag();
                // A null or unrecognised tag, including the empty URL set by showUploadFailed,
                // falls through to exitPage.
                if (TextUtils.equals(action, "app://users/edit_avatar")) {
                    // Picking a new avatar goes through a confirmation dialog before the selector
                    // opens.
                    AvatarTipDialog avatarTipDialog = new AvatarTipDialog(mActivity);
                    avatarTipDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void confirm(Dialog dialog) {
                            selectAvatar();
                        }
                    });
                    avatarTipDialog.show();
                } else if (TextUtils.equals(action, "app://real_person/remake")) {
                    presenter.getRouter().openRealPersonAuth();
                } else {
                    exitPage();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 15 with RESULT_OK is handled. Each selected item starts a resubmit
        // that reuses the living photo address, image addresses and keys stored on the last
        // successful result, so only the avatar is uploaded again.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : result) {
                String path = media.getPath();
                // getCutPath() is used when non-empty; otherwise getPath() is used.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                hideResultViews();
                presenter.uploadAvatarAndAuth(path, realPersonAuth.getReal_person_oss_url(), realPersonAuth.getAuth_images(), realPersonAuth.getAuth_imageKeys());
            }
        }
    }

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The living photo path comes from temp data; with no path the intent is ignored and no
        // request is made.
        Object object = presenter.getTempData().get("living_photo", true);
        String path = (String) object;
        if(TextUtils.isEmpty(path)) {
            return;
        }
        hideResultViews();
        // The avatar address stored by the last successful submit is reused, or an empty string
        // when no result is held.
        presenter.uploadImagesAndAuth(realPersonAuth == null ? "" : realPersonAuth.getNew_avatar_oss_url(), path);
    }

    /**
     * Leaves only the avatar and living photo visible while a resubmit runs; showResult or
     * showUploadFailed reveals the status parts again.
     */
    private void hideResultViews() {
        setVisibility(R.id.iv_avatar_res, View.GONE);
        setVisibility(R.id.iv_image_res, View.GONE);
        setVisibility(R.id.iv_result, View.GONE);
        setVisibility(R.id.ll_status, View.GONE);
        setVisibility(R.id.ll_buttons, View.GONE);
        setVisibility(R.id.tv_re_camera, View.GONE);
        setVisibility(R.id.tv_confirm, View.GONE);
    }
}
