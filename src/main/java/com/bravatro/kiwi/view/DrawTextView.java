package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button whose compound drawable (e.g. the "+" of a follow button) sits beside its text; the card clears the
 * drawable once the user follows.
 */
public class DrawTextView extends AppCompatTextView {

    public DrawTextView(Context context) {
        super(context);
    }

    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
