package com.bravatro.kiwi.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

/** Noble and user-card helpers: nameplates, noble chat backgrounds, audio bubbles and styled counts. */
public class NobleIconHelper {
    /** Noble levels from this one up get the noble chat backgrounds. */
    private static final int HIGH_NOBLE_LEVEL = 4;

    /** Plays a nameplate SVGA from its URL; without a URL the view is hidden. */
    public static void loadNameplate(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.loadUrl(url);
    }

    public static void load(SVGAImageView view, String url) {
        loadNameplate(view, url);
    }

    public static void showNameplate(SVGAImageView view, String url) {
        loadNameplate(view, url);
    }

    public static void loadSvga(SVGAImageView view, String url) {
        loadNameplate(view, url);
    }

    /** Background of an anchor-side live chat row for the sender's noble level. */
    public static int getBackgroundRes(int nobleLevel) {
        return nobleLevel >= HIGH_NOBLE_LEVEL ? R.drawable.bg_live_chat_item_noble : R.drawable.bg_live_chat_item;
    }

    /** Bubble behind a viewer-side live chat message for the sender's noble level. */
    public static int getBubbleBackground(int nobleLevel) {
        return nobleLevel >= HIGH_NOBLE_LEVEL ? R.drawable.bg_live_chat_bubble_noble : R.drawable.bg_live_chat_bubble;
    }

    /** The still icon of an audio message, on my side (right) or the other's (left). */
    public static int getAudioIconRes(int nobleLevel, boolean selfSend) {
        return selfSend ? R.mipmap.icon_audio_msg_right : R.mipmap.icon_audio_msg_left;
    }

    /** The asset animation of a playing audio message. */
    public static String getAudioSvga(int nobleLevel, boolean selfSend) {
        return selfSend ? "svga_audio_msg_right.svga" : "svga_audio_msg_left.svga";
    }

    /**
     * Sizes an audio message bubble by its length in seconds (70dp plus 3dp a second, at most 200dp) and
     * shows the sender's noble chat icon over it when the sender is a noble.
     */
    public static void setAudioNobleBubble(View bubble, int duration, ImageView nobleIcon, int nobleLevel,
                                           String nobleIconUrl, boolean selfSend) {
        ViewGroup.LayoutParams params = bubble.getLayoutParams();
        params.width = DisplayHelper.dp2px(Math.min(200, 70 + 3 * Math.max(0, duration)));
        bubble.setLayoutParams(params);
        if (nobleIcon == null) {
            return;
        }
        if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
            nobleIcon.setVisibility(View.VISIBLE);
            new ImageLoader(-1).display(nobleIconUrl, nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
    }

    /** A dot before the status text: green online (1), orange busy (2), grey otherwise. */
    public static void setOnlineStatus(TextView view, int status, boolean showDot) {
        if (!showDot) {
            view.setCompoundDrawables(null, null, null, null);
            return;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(status == 1 ? 0xFF34C759 : status == 2 ? 0xFFFF9500 : 0xFFB0B0B0);
        int size = DisplayHelper.dp2px(6);
        dot.setBounds(0, 0, size, size);
        view.setCompoundDrawablePadding(DisplayHelper.dp2px(3));
        view.setCompoundDrawables(dot, null, null, null);
    }

    /** Puts an icon above the text, e.g. on an empty-list message. */
    public static void setIcon(TextView view, int iconRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    public static void copyText(String text) {
        Context context = RuntimeData.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Shows (fading in) or hides (fading out) a view; with slide it also moves in from / out to the right. */
    public static void animateVisibility(final View view, final boolean show, boolean slide) {
        if (view == null) {
            return;
        }
        float offset = slide ? view.getWidth() > 0 ? view.getWidth() : DisplayHelper.dp2px(60) : 0;
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setTranslationX(offset);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).translationX(0f).setDuration(300).setListener(null).start();
        } else {
            view.animate().alpha(0f).translationX(offset).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    view.setAlpha(1f);
                    view.setTranslationX(0f);
                }
            }).start();
        }
    }

    /** A count (or any text) after a label, each with its colour ("" keeps the view's) and size in dp. */
    public static CharSequence buildCountText(String label, Object count, String labelColor, String countColor,
                                              int labelSize, int countSize) {
        return BaseUtil.getShipString(label, count == null ? "" : String.valueOf(count), labelColor, countColor,
                labelSize, countSize, false, true);
    }

    public static CharSequence buildText(String label, String text, String labelColor, String textColor,
                                         int labelSize, int textSize) {
        return buildCountText(label, text, labelColor, textColor, labelSize, textSize);
    }

    /** An amount followed by its unit text. */
    public static CharSequence buildAmountText(String amount, String unit, String amountColor, String unitColor,
                                               int amountSize, int unitSize) {
        return BaseUtil.getShipString(amount, unit, amountColor, unitColor, amountSize, unitSize, true, false);
    }

    public static CharSequence buildTitle(String first, String second, String firstColor, String secondColor,
                                          int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        return BaseUtil.getShipString(first, second, firstColor, secondColor, firstSize, secondSize, firstBold, secondBold);
    }

    public static CharSequence buildSpannable(String first, String second, String firstColor, String secondColor,
                                              int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        return buildTitle(first, second, firstColor, secondColor, firstSize, secondSize, firstBold, secondBold);
    }
}
