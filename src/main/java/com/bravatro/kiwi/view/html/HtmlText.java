/*
 * A TextView whose setHtmlText parses HTML markup into styled text.
 */
package com.bravatro.kiwi.view.html;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows its text as HTML.
 */
public class HtmlText extends AppCompatTextView {

    public HtmlText(Context context) {
        super(context);
    }

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        // Null or empty input clears the text instead of being parsed.
        setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
    }
}
