package com.torviren.livemessage.messageview.view;

import android.graphics.drawable.Drawable;

/**
 * The fortune badge in a chat row: the level picture with the level number drawn over it, as LabelImageSpan draws it.
 */
public class TextBadgeSpan extends LabelImageSpan {

    public TextBadgeSpan(Drawable drawable, String text) {
        super(drawable, text);
    }
}
