package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the chat input bars: a container the concrete input inflates its layout into.
 */
public abstract class CoreChatInput extends FrameLayout {
    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
