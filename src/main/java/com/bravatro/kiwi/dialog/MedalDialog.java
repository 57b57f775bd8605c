/*
 * Shows one medal's details; setMedal fills every view, so the same dialog can be re-pointed at
 * another medal without rebuilding.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

/**
 * One medal's details on the medal wall: its picture (animated when it has an SVGA), name,
 * whether the user owns it, and the progress towards it.
 */
public class MedalDialog extends BaseDialog {

    public interface Listener {
        void onMedalChanged(int position);
    }

    private final Listener listener;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public MedalDialog(Activity activity, Medals medal, Listener listener) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_medal);
        this.listener = listener;
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        setMedal(medal);
    }

    /**
     * Each call resets both the animated and the static views, leaving exactly one of them
     * visible.
     */
    public void setMedal(Medals medal) {
        SVGAImageView svgaView = findViewById(R.id.svga_medal);
        ImageView iconView = findViewById(R.id.iv_medal);
        // A non-empty SVGA URL plays the animation and hides the static icon; otherwise the icon
        // is loaded instead.
        if (!TextUtils.isEmpty(medal.getSvga_url())) {
            svgaView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            svgaView.loadUrl(medal.getSvga_url());
        } else {
            svgaView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            imageLoader.display(medal.getIcon_url(), iconView);
        }
        // Unowned medals get 40% opacity on the static icon; the SVGA view keeps full opacity.
        iconView.setAlpha(medal.isIs_possess() ? 1f : 0.4f);
        ((TextView) findViewById(R.id.tv_name)).setText(medal.getName());
        ((TextView) findViewById(R.id.tv_status)).setText(medal.isIs_possess() ? "已获得" : "未获得");
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        // The progress value is set even while the bar is hidden, so it is current if shown later.
        progressBar.setVisibility(medal.isIs_show_progress() ? View.VISIBLE : View.GONE);
        progressBar.setProgress(medal.getProgress());
    }
}
