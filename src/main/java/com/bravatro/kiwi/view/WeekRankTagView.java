/*
 * Builds a small horizontal tag in code, a 16dp icon followed by 10sp text, and fills it from a
 * TagInfo. setTagInfo hides the tag for null input. Otherwise it shows the tag with its icon,
 * text, optional background image and optional link.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

/**
 * One week-rank tag on a profile: its icon and text; a tap opens the rank's page.
 */
public class WeekRankTagView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public WeekRankTagView(Context context) {
        this(context, null);
    }

    public WeekRankTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until setTagInfo gets a tag.
        setVisibility(GONE);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DisplayHelper.dp2px(16), DisplayHelper.dp2px(16)));
        textView = new TextView(context);
        textView.setTextSize(10);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTagInfo(final TagInfo tagInfo) {
        if (tagInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The icon URL is preferred; an empty one falls back to the tag URL.
        imageLoader.display(!TextUtils.isEmpty(tagInfo.getIcon()) ? tagInfo.getIcon() : tagInfo.getTag_url(), iconView);
        textView.setText(tagInfo.getDescription());
        if (!TextUtils.isEmpty(tagInfo.getBg_url())) {
            // The background image is loaded into the layout itself, and only when a URL is given.
            imageLoader.displayImage(tagInfo.getBg_url(), this);
        }
        // Without a click URL the listener is cleared, so a reused tag doesn't open a former link.
        setOnClickListener(TextUtils.isEmpty(tagInfo.getClick_url()) ? null
                : v -> ServiceProvider.getActivityHelper().openUrl(tagInfo.getClick_url()));
    }
}
