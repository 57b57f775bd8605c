/*
 * Shows an avatar, round or with rounded corners, and an optional frame image stacked above it in
 * the same FrameLayout. loadAvatar sets the avatar's shape and image, finds the frame's url in a
 * String or a map, and shows or hides the frame view. It then recomputes the avatar's margin, and
 * onSizeChanged recomputes it again once the real size is known. The margin depends on both the
 * frame's visibility and the view's size, so it is refreshed whenever either can change.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.controller.ServiceProvider;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

/**
 * An avatar with an optional decorative frame drawn over it. While a frame shows, the avatar is
 * shrunk so the frame surrounds it.
 */
public class FrameAvatarView extends FrameLayout {

    private final RoundedImageView avatarView;
    private final ImageView frameView;

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new RoundedImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setOval(true);
        // The avatar is added before the frame, so the frame is drawn on top of it.
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until loadAvatar is given a frame, so no inset applies at first.
        frameView.setVisibility(GONE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadAvatar(String avatarUrl, int defaultAvatar, Object frameInfo) {
        loadAvatar(avatarUrl, defaultAvatar, frameInfo, true);
    }

    /**
     * @param frameInfo the frame's image url, or the server's frame object holding it (its first
     *                  "...url" entry); null or empty for no frame
     * @param oval      round avatar; false gives rounded corners
     */
    public void loadAvatar(String avatarUrl, int defaultAvatar, Object frameInfo, boolean oval) {
        if (oval) {
            avatarView.setOval(true);
        } else {
            avatarView.setOval(false);
            avatarView.setCornerRadius(DisplayHelper.dp2px(8));
        }
        // An empty url skips the loader and sets the fallback resource at once.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(defaultAvatar);
        } else {
            ServiceProvider.getImageLoader().loadImageWithPlaceholder(avatarUrl, avatarView, defaultAvatar);
        }
        String frameUrl = frameUrl(frameInfo);
        if (TextUtils.isEmpty(frameUrl)) {
            frameView.setVisibility(GONE);
            frameView.setImageDrawable(null);
        } else {
            frameView.setVisibility(VISIBLE);
            ServiceProvider.getImageLoader().displayImage(frameUrl, frameView);
        }
        // Before the first layout getWidth and getHeight are 0, giving an inset of 0;
        // onSizeChanged applies the real inset later.
        applyInset(getWidth(), getHeight());
    }

    /**
     * A String is returned as it is, and an empty one later counts as no frame. For a Map, the
     * first entry in its iteration order whose key text ends with "url" and whose value is a
     * String wins. Anything else, null included, gives null.
     */
    private static String frameUrl(Object frameInfo) {
        if (frameInfo instanceof String) {
            return (String) frameInfo;
        }
        if (frameInfo instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) frameInfo).entrySet()) {
                if (String.valueOf(entry.getKey()).endsWith("url") && entry.getValue() instanceof String) {
                    return (String) entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyInset(w, h);
    }

    private void applyInset(int w, int h) {
        LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
        // 15% of the shorter side on every edge while the frame shows; for example, a 100x120 view
        // gets 15 px and leaves the avatar 70x90. Integer division drops any fraction.
        int inset = frameView.getVisibility() == View.VISIBLE ? Math.min(w, h) * 15 / 100 : 0;
        // Only a changed margin requests layout, so repeated calls with the same size and frame
        // state cause no extra layout.
        if (lp.leftMargin != inset) {
            lp.setMargins(inset, inset, inset, inset);
            // Posted: this can run inside a layout pass (onSizeChanged).
            post(avatarView::requestLayout);
        }
    }
}
