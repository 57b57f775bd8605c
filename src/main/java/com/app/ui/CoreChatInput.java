package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the chat input bars: a container the concrete input inflates its layout into.
 */
public abstract class CoreChatInput extends FrameLayout {
    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void bindClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void bindClickById(int id, View.OnClickListener listener) {
        bindClick(findViewById(id), listener);
    }

    protected void bindLongClickById(int id, View.OnLongClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /** Gives the view the plain accessibility behaviour (drops any delegate set on it before). */
    protected void setAccessibilityDelegate(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate());
        }
    }
}
