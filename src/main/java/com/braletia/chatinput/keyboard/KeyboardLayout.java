/*
 * Watches its window's layout passes and reports when the soft keyboard appears or disappears.
 * While the view is attached, each pass takes the keyboard height as the root view's height minus
 * the bottom of the visible window frame. Only changes of the resulting visible flag reach the
 * listener, together with the height, or 0 when the keyboard is hidden.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the window's visible height and reports when the soft keyboard comes up or goes down.
 */
public class KeyboardLayout extends FrameLayout {
    private KeyboardStateListener listener;
    private boolean keyboardVisible;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            // Example: root height 1920 and a visible frame ending at 1100 give 820. That exceeds
            // 1920 / 6 = 320, so the keyboard counts as visible with height 820.
            int keyboardHeight = root.getHeight() - frame.bottom;
            // Less than a sixth of the screen is a navigation bar, not a keyboard.
            boolean visible = keyboardHeight > root.getHeight() / 6;
            // Only transitions are reported. A height change while the keyboard stays up, such as
            // switching to a taller keyboard, is not reported.
            if (visible != keyboardVisible) {
                keyboardVisible = visible;
                if (listener != null) {
                    listener.onKeyboardStateChanged(visible, visible ? keyboardHeight : 0);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while attached and removed in
        // onDetachedFromWindow. keyboardVisible keeps its last value across a detach and reattach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public void setKeyboardListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean keyboardVisible, int keyboardHeight);
    }
}
