/*
 * Shows a Notify as a banner added to the top of an activity's content view; the banner slides in
 * and is removed after SHOW_MILLIS or on a tap. setLayout has to be called first, because show
 * inflates layoutId and adds the banner to the root found there. removeAllViews is overridden so
 * that it also detaches the banner, which means every show starts detached and adds the banner to
 * the root again.
 */
package com.bravatro.kiwi.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.Notify;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * The in-app message banner: laid over the top of an activity, it shows a message's avatar, title
 * and content for a few seconds; a tap opens the message's link and closes it.
 */
public class TopTipView extends FrameLayout {

    private static final long SHOW_MILLIS = 3000;

    private int layoutId;
    private ViewGroup root;
    private final Runnable hideTask = this::hide;

    public TopTipView(Context context) {
        super(context);
    }

    public void setLayout(int layoutId, Activity activity) {
        this.layoutId = layoutId;
        root = activity.findViewById(android.R.id.content);
    }

    public void show(final Notify notify) {
        removeAllViews();
        // The inflated layout must contain iv_avatar, tv_title and tv_content; an empty title or
        // content sets an empty string instead of parsing HTML.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        new ImageLoader(R.mipmap.icon_default_avatar).displayImage(notify.getAvatar_url(), (ImageView) view.findViewById(R.id.iv_avatar));
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(notify.getTitle()) ? "" : Html.fromHtml(notify.getTitle()));
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(notify.getContent()) ? "" : Html.fromHtml(notify.getContent()));
        setOnClickListener(v -> {
            // A tap hides the banner first, then opens client_url only when it is non-empty.
            hide();
            if (!TextUtils.isEmpty(notify.getClient_url())) {
                ServiceProvider.getChatProvider().openUrl(notify.getClient_url());
            }
        });
        if (getParent() == null) {
            root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Starts a quarter of the screen height above its place, for example -500 px on a 2000 px
        // screen, and slides to 0 over 250 ms.
        setTranslationY(-getResources().getDisplayMetrics().heightPixels / 4f);
        animate().translationY(0).setDuration(250).start();
        // A new message restarts the full 3000 ms instead of keeping the previous message's
        // remaining time.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MILLIS);
    }

    public boolean isShowing() {
        // After hide, the children stay but the banner has no parent, so this returns false.
        return getParent() != null && getChildCount() > 0;
    }

    public void hide() {
        removeCallbacks(hideTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Empties the banner and takes it off the page. */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        hide();
    }
}
