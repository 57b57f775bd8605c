/*
 * Base for dialogs that play a video inside a container they supply: playVideo builds a muted,
 * looping player with its own controller and lets the dialog window extend into the display
 * cutout. Detaching the window pauses the player and releases it.
 */
package com.app.player;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.model.form.VideoForm;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.ImageLoader;

abstract public class VideoDialog extends BaseDialog {
    protected MyVideoController controller;
    protected IjkVideoView player;
    protected ImageLoader presenter;

    public VideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // 播放视频
    protected void playVideo(ViewGroup parent, VideoForm form) {
        player = new IjkVideoView(getContext());

        player.setEnableAudioFocus(false);
        player.setRootView(parent);

        // form.from is stored as the view tag so other code can read it back from the player.
        player.setUrl(form.url);
        player.setTag(form.from);
        allowCutout();
        controller = new MyVideoController(getContext());
        // The controller is attached before start so it is in place when playback begins.
        player.setVideoController(controller);
        player.setLooping(true);
        player.setScreenScaleType(5);
        player.start();
        player.setMute(true);

    }

    // android9.0刘海屏全面屏适配 设置延伸至刘海区
    private void allowCutout() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置延伸入刘海区
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the window content lay out into the cutout on the short edges of
            // the screen.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            // Release happens on every detach, so playVideo has to run again to play after the
            // dialog is shown again.
            player.release();
        }
    }
}
